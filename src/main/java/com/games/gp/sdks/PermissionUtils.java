/*
 * Reads the permissions declared in the app manifest, works out which are not yet granted,
 * requests them from the user and reports the outcome through a PermissionGrant callback. The
 * request methods split the ungranted set by whether a rationale should be shown. They ask for the
 * plain group first, ask for the rationale group only when the plain group is empty, and use
 * CODE_MULTI_PERMISSION for every request. The activity's permission result must be passed to
 * requestPermissionsResult, which calls the callback with CODE_MULTI_PERMISSION when everything
 * was granted and -1 otherwise.
 */
package com.games.gp.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限的工具类
 */
public class PermissionUtils {

	/**
	 * Request code for every request issued here, and also the value passed to onPermissionGranted
	 * on full success.
	 */
	public static final int CODE_MULTI_PERMISSION = 100;
	private static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	private static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * 判断清单中是否申请了存储或定位权限
	 *
	 * @return 为true代表需要去处理动态权限
	 */
	public static boolean hasRequestPermissions(Activity activity) {
		// Returns true if the manifest declares any of these four storage and location
		// permissions; a lookup error gives false.
		ArrayList<String> REQUEST_PERMISSIONS = new ArrayList<>();
		REQUEST_PERMISSIONS.add(READ_EXTERNAL_STORAGE);
		REQUEST_PERMISSIONS.add(WRITE_EXTERNAL_STORAGE);
		REQUEST_PERMISSIONS.add(Manifest.permission.ACCESS_FINE_LOCATION);
		REQUEST_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(),
							PackageManager.GET_PERMISSIONS);
			for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
				if (REQUEST_PERMISSIONS.contains(packageInfo.requestedPermissions[i])) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static ArrayList<String> getRequestpermissions(Activity activity) {
		ArrayList<String> REQUEST_PERMISSIONS = new ArrayList<>();
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(),
							PackageManager.GET_PERMISSIONS);
			// If the manifest declares no permissions, requestedPermissions is null, the loop
			// throws, and the outer catch returns an empty list.
			for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
				String permission = packageInfo.requestedPermissions[i];
				try {
					String temp = permission.substring(permission.lastIndexOf(".") + 1);
					// Names whose last segment contains C2D_MESSAGE are skipped before the
					// platform check.
					if (temp.contains("C2D_MESSAGE")) continue;
					//查看是否是安卓的权限
					if (Manifest.permission.class.getField(permission.substring(permission.lastIndexOf(".") + 1)) != null) {
						// A permission declared twice is added once.
						if (!REQUEST_PERMISSIONS.contains(permission)) {
							REQUEST_PERMISSIONS.add(permission);
							Logger.e("需要申请权限:" + permission);
						}
					}

				} catch (Exception e) {
					Logger.e("没有该权限:" + permission);
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			REQUEST_PERMISSIONS.clear();
		}
		return REQUEST_PERMISSIONS;
	}


	private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults,
										   PermissionGrant grant) {
		if (activity == null) {
			return;
		}

		Map<String, Integer> perms = new HashMap<>();
		ArrayList<String> notGranted = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			// Assumes permissions and grantResults have equal length; an empty result (cancelled
			// dialog) counts as refused.
			perms.put(permissions[i], grantResults[i]);
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				notGranted.add(permissions[i]);
			}
		}

		if (notGranted.size() == 0 && grantResults.length > 0) {
			// 表示权限都获取成功了
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			// -1 means at least one permission was refused, or the request was cancelled.
			grant.onPermissionGranted(-1);
		}
	}

	public static void requestExternalPermissions(final Activity activity, PermissionGrant grant) {

		// Both lists cover all declared permissions, but only the two storage entries are kept
		// below, so other ungranted permissions are not requested here.
		List<String> permissions = getNoGrantedPermission(activity, false);
		List<String> rationale = getNoGrantedPermission(activity, true);
		List<String> p = new ArrayList<String>();
		List<String> r = new ArrayList<String>();

		if (permissions != null && permissions.contains(READ_EXTERNAL_STORAGE))
			p.add(READ_EXTERNAL_STORAGE);
		if (permissions != null && permissions.contains(WRITE_EXTERNAL_STORAGE))
			p.add(WRITE_EXTERNAL_STORAGE);

		if(rationale!=null && rationale.contains(READ_EXTERNAL_STORAGE))
			r.add(READ_EXTERNAL_STORAGE);
		if(rationale!=null && rationale.contains(WRITE_EXTERNAL_STORAGE))
			r.add(WRITE_EXTERNAL_STORAGE);


		Log.i("Unity", "requestExternalPermissions: "+p.size()+", "+r.size());
		// With both lists empty, the callback receives CODE_MULTI_PERMISSION at once and no dialog
		// is shown.
		requestMultiPermissions(activity, p, r, grant);

	}

	public static boolean hasStoragePermissionNeedToRequest(Activity activity) {
		ArrayList<String> REQUEST_PERMISSIONS = new ArrayList<>();
		REQUEST_PERMISSIONS.add(READ_EXTERNAL_STORAGE);
		REQUEST_PERMISSIONS.add(WRITE_EXTERNAL_STORAGE);
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(),
							PackageManager.GET_PERMISSIONS);
			for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
				String permission = packageInfo.requestedPermissions[i];
				if (REQUEST_PERMISSIONS.contains(permission)) {
					// Only declared storage permissions are checked; a check that throws skips
					// that permission, and the first ungranted one returns true.
					int perm = PackageManager.PERMISSION_DENIED;
					try{
						perm = ActivityCompat.checkSelfPermission(activity, permission);
					}catch(RuntimeException run){
						continue;
					}
					if (perm != PackageManager.PERMISSION_GRANTED && REQUEST_PERMISSIONS.contains(permission)) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	public static boolean CanRequestStoragePermission(Activity activity) {
		ArrayList<String> REQUEST_PERMISSIONS = new ArrayList<>();
		REQUEST_PERMISSIONS.add(READ_EXTERNAL_STORAGE);
		REQUEST_PERMISSIONS.add(WRITE_EXTERNAL_STORAGE);
		
        ArrayList<String> permissions = new ArrayList<>();
		// Counts only storage permissions that are declared, not granted, and for which the system
		// says a rationale should be shown, which holds after the user has refused once without
		// choosing not to be asked again; a throwing check leaves perm as denied.
		ArrayList<String> pers = getRequestpermissions(activity);
		for(int i =0;i < pers.size();i++){
			String permission = pers.get(i);
			if (REQUEST_PERMISSIONS.contains(permission)) {
				int perm = PackageManager.PERMISSION_DENIED;
				try{
					perm = ActivityCompat.checkSelfPermission(activity, permission);
				}catch(RuntimeException run){
				}
				Logger.i(permission+" > "+perm);
				if (perm != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
						permissions.add(permission);
						Logger.i(permission+" >> 1");
					} else {
						Logger.i(permission+" >> 2");					
					}
			    }
			}
		}
		return permissions.size()>0;
	}

	public static void requestMultiPermissions(final Activity activity, PermissionGrant grant) {
		List<String> permissions = getNoGrantedPermission(activity, false);
		List<String> shouldRationale = getNoGrantedPermission(activity, true);
		requestMultiPermissions(activity, permissions, shouldRationale, grant);
	}

	/**
	 * 多个申请权限的入口
	 *
	 * @param activity
	 */
	private static void requestMultiPermissions(final Activity activity, List<String> permissions,
												List<String> shouldRationale, PermissionGrant grant) {
		// getNoGrantedPermission returns null when a permission check throws, and that case is
		// reported as -1.
		if (permissions==null || shouldRationale==null) {
			if (grant != null) {
				grant.onPermissionGranted(-1);
			}
			return;
		}
		// The plain group goes first; the rationale group is requested only when the plain group
		// is empty, so reaching it takes a later call.
		if (permissions.size() > 0) {
			for(int i=0; i<permissions.size(); i++){
				Log.i("Unity", "请求: "+permissions.get(i));
			}
			ActivityCompat.requestPermissions(activity,
					permissions.toArray(new String[permissions.size()]),
					CODE_MULTI_PERMISSION);

		} else if(shouldRationale.size()>0){
			for(int i=0; i<shouldRationale.size(); i++){
				Log.i("Unity", "再次请求: "+shouldRationale.get(i));
			}

			ActivityCompat.requestPermissions(activity,
					shouldRationale.toArray(new String[shouldRationale.size()]),
					CODE_MULTI_PERMISSION);
		} else {
			// Nothing is left to ask for, so success is reported immediately.
			if (grant != null) {
				grant.onPermissionGranted(CODE_MULTI_PERMISSION);
			}
		}
	}


	/**
	 * 权限请求结果判断
	 *
	 * @param activity
	 * @param requestCode  请求码
	 * @param permissions  多个动态权限
	 * @param grantResults 授权的结果
	 * @param grant        回调
	 */
	public static void requestPermissionsResult(final Activity activity,
												final int requestCode,
												String[] permissions,
												int[] grantResults,
												PermissionGrant grant) {
		if (activity == null) {
			return;
		}
		if (requestCode == CODE_MULTI_PERMISSION) {
			requestMultiResult(activity, permissions, grantResults, grant);
		} else {
			// Other request codes are treated as single-permission requests whose code is an index
			// into the declared list. With 5 declared permissions, code 2 and one granted result
			// call back with 2, while code 7 calls back with nothing.
			if (requestCode >= 0 && requestCode < PermissionUtils.getRequestpermissions(activity).size()) {
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					grant.onPermissionGranted(requestCode);
				} else {
					grant.onPermissionGranted(-1);
				}
			}
		}
	}

	/**
	 * 判断是否有读取存储空间权限
	 *
	 * @param activity
	 * @return 是否有权限
	 */
	public static boolean hasReadStoragePermission(Activity activity) {
		return isPermissionGet(activity, READ_EXTERNAL_STORAGE);
	}

	/**
	 * 判断是否有写SD卡的权限
	 *
	 * @param activity
	 * @return 是否有权限
	 */
	public static boolean hasStoragePermission(Activity activity) {
		return isPermissionGet(activity, WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * 判断是否用有该权限
	 *
	 * @param permission：权限名:android.permission.WRITE_EXTERNAL_STORAGE
	 * @return 是否有权限
	 */
	public static boolean isPermissionGet(Activity activity, String permission) {
		try {
			// Any Throwable from the check is logged and gives false.
			return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
			Log.e("Unity", "isPermissionGet [" + permission + "]" + e.getMessage());
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 获取未授权的权限
	 *
	 * @param isShouldRationale 为true时只返回需要说明理由的权限，为false时返回其余未授权的权限
	 * @return 未授权的权限列表，检查出错时为null
	 */
	public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isShouldRationale) {
		ArrayList<String> permissions = new ArrayList<>();
		ArrayList<String> pers = PermissionUtils.getRequestpermissions(activity);
		for (int i = 0; i < pers.size(); i++) {
			String permission = pers.get(i);
			// Before the first request, shouldShowRequestPermissionRationale is false, so
			// never-asked permissions fall into the false list along with those refused
			// permanently.
			int perm = PackageManager.PERMISSION_DENIED;
			try {
				perm = ActivityCompat.checkSelfPermission(activity, permission);
			} catch (java.lang.RuntimeException sc) {
				// One throwing check discards the whole scan, not just that permission.
				return null;
			}
			if (perm != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					if (isShouldRationale) {
						permissions.add(permission);
					}
				} else {
					if (!isShouldRationale) {
						permissions.add(permission);
					}
				}
			}
		}
		return permissions;
	}

	/**
	 * 申请权限的回调
	 */
	public interface PermissionGrant {

		/**
		 * 权限申请结果的回调
		 *
		 * @param requestCode
		 */
		void onPermissionGranted(int requestCode);
	}


	public static void requestPermissions(final Activity activity, String permissions) {
		// Uses CODE_MULTI_PERMISSION, so the result is judged by requestMultiResult as a batch of
		// one.
		ActivityCompat.requestPermissions(activity, new String[]{permissions}, CODE_MULTI_PERMISSION);
	}
}

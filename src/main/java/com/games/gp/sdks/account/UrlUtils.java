/*
 * Adds SDK identity query parameters to request URLs: app id, channel, uid and UUID, plus locale,
 * version, registration time and the signing certificate's serial number in formatUrl. One lazily
 * created instance keeps the Context passed to the first getInstance call, and later arguments are
 * ignored. getUrlConfig appends a key only when its name is not already in the URL, whereas
 * formatUrl always appends through addParam.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {
    private static UrlUtils instance = null ;
    private Context context = null ;

    private UrlUtils(Context context){
        this.context = context;
    }

    public static UrlUtils getInstance(Context context){
        if(instance == null){
            instance = new UrlUtils(context);
        }
        return  instance ;
    }

    public String getUrlConfig(String url ){
        String appName = Utils.getAppId(context);
        String chanel = Utils.getChannelId(context);
        if(url.indexOf("?") == -1){
            url = url +"?";
        }
        if(url.indexOf("uid") == -1){
            url = url + "&uid=" + UserAPI.getUid() ;
        }
        if(url.indexOf("channel_id") == -1){
            url = url + "&channel_id=" + chanel;
        }
        if(url.indexOf("app_id") == -1){
            url = url + "&app_id=" +appName ;
        }
        if(url.indexOf("uuid") == -1){
            url = url + "&uuid=" +Tools.getUuid();
        }
        return  url ;
    }

    /**
     * Every key is added without checking, so a key already present in the URL appears twice.
     * token is always sent empty.
     */
    public String formatUrl(String url){
        if(url.indexOf("?") == -1){
            url = url +"?";
        }
        String app_id=Utils.getAppId(context);
        url=addParam(url,"uuid",Tools.getUuid());
        url=addParam(url,"uid",UserAPI.getUid());
        url=addParam(url,"app_id",app_id+"");
        url=addParam(url,"language", Locale.getDefault().getLanguage());
        url=addParam(url,"country",Locale.getDefault().getCountry());
        url=addParam(url,"channel_id", Utils.getChannelId(context));

        url=addParam(url,"version",Utils.getVersion(context));
        url=addParam(url,"versionCode",Utils.getVersionCode(context)+"");
        url=addParam(url,"regTime", Global.regTime+"");
        url=addParam(url,"singing",getSinging());
        url=addParam(url,"token","");

        return  url ;
    }

    private String getSinging(){
        return getSingInfo(context);
    }

    /**
     * Returns the decimal serial number of the first signing certificate, or "" on any failure,
     * including a missing signature.
     */
    public String getSingInfo(Context mContext){
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_SIGNATURES);
            return parseSignature(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String signStr=cert.getSerialNumber().toString();
            System.out.println("signNumber:" + signStr);
            return signStr;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Inserts "&" only when the URL does not already end with "?" or "&", so the first parameter
     * after "?" gets no separator. For example, "h/p?" plus uuid gives "h/p?uuid=…".
     */
    private String addParam(String url,String key,String value){
        if(!url.endsWith("&") && !url.endsWith("?")){
            url=url+"&";
        }
        url=url+key+"="+value;
        return url;
    }
}

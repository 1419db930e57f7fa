/*
 * Unpacks a downloaded zip of web pages into the app's web page directory and then deletes the
 * zip; the zip's file name is taken from the download URL.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.FileUtil;
import com.games.gp.sdks.Sysgetter;

import java.io.File;

public class WebPageDownLoader {
	
	public static boolean getWebPage(Context argContext, String argFileUrl){
        String vPath = getWebPagePath(argContext);
		FileUtil.sureDirExists(vPath);
        String vZipFullPath = vPath + FileUtil.getFileNameFromDownloadUrl(argFileUrl);
        File vFile = new File(vZipFullPath);
        // A missing zip means nothing was downloaded, so false is returned and nothing is
        // unpacked.
        if (!vFile.exists()) {
            return false;
        }
        FileUtil.Unzip(vZipFullPath, vPath);
        // The zip is deleted once it is unpacked, so a later call returns false until it is
        // downloaded again.
        delZip(argContext,argFileUrl);
        return true;
        
    }
	
	public static String getWebPagePath(Context argContext){
		return Sysgetter.getPath(Constants.getWebPagePath());
	}
	
	private static void delZip(Context argContext, String argFileUrl){
		String vPath = getWebPagePath(argContext);
		FileUtil.sureDirExists(vPath);
        String vZipFullPath = vPath + FileUtil.getFileNameFromDownloadUrl(argFileUrl);
        File vFile = new File(vZipFullPath);
        if (vFile.exists()) {
        	vFile.delete();
        }
	}
}

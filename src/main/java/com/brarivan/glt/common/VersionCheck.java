/*
 * Checks the server for a newer app version and drives the update flow. checkAppVersion posts the
 * request and keeps it in the shared static checkVersion. The dialog and the getters (getDesc,
 * getUpdateURL, isUpdate, isForce) read that request's result, so they give real answers only
 * after the request has finished; otherwise their catch blocks fall back to "" or false. Choosing
 * update in the dialog runs downLoad, which hands the URL to InstallUtils and then installs
 * through the app's FileProvider. downLoadFile is a separate path that downloads on its own thread
 * via getFileFromServer and installs with installApk.
 */
package com.brarivan.glt.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.widget.CustomTextDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionCheck {

	/**
	 * Shared by every static method here. It is null until checkAppVersion first runs; until then
	 * the getters' calls throw, the exception is caught, and they return their default values.
	 */
	private static HttpJsonReqeust checkVersion;
	private static void readeContextInfo(Context context){
	}
	/**
	 * 版本更新
	 * @param context
	 * @param listener
	 */
	public static void checkAppVersion(final Context context,
			final HttpRequestListener listener) {
		VersionCheck.readeContextInfo(context);
		// Each call replaces the previous request object, so the getters always read the latest
		// check's result.
		checkVersion = new HttpJsonReqeust(context);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		checkVersion.postData(UrlManager.URL_BASE_FRIEND_DEFAULT
				+ "getVersionInfo.action",
				params, listener);
	}

	public static void checkUpdateDialog(final Context context) {
		// Shows nothing when isUpdate is false, including when no check has completed yet.
		if(isUpdate()){
			final CustomTextDialog customTextDialog = new CustomTextDialog(context);
			customTextDialog.show();
			customTextDialog.setContext("发现新版本,请更新");
			customTextDialog.setRightBtnTxt("去更新").setRightBtnListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							downLoad(context, getUpdateURL());
							customTextDialog.dismiss();
						}
					});
			// A forced update gets no cancel button, so the only way out of the dialog is to start
			// the download.
			if (!isForce()) {
				customTextDialog.setLeftBtnTxt("取消").setLeftBtnListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customTextDialog.dismiss();
							}
						});
				customTextDialog.showLeftBtn();
			}
			// Blocks dismissal by the back key, so a forced update cannot be skipped by closing
			// the dialog.
			customTextDialog.setCancelable(false);
		}
	}

	/**
	 * 获取返回消息
	 * @return
	 */
	public static String getDesc() {
		String desc = "";
		try {
			desc = checkVersion.getResultMessage();
		} catch (Exception e) {
		}
		return desc;
	}

	/**
	 * 新版本下载地址
	 */
	public static String getUpdateURL() {
		String url = "";
		try {
			// The response data is a JSON string whose "download" field holds the URL; a missing
			// field or a parse error leaves url as "".
			String tmp = checkVersion.getDataRoot().getData();
			url = JSON.parseObject(tmp).getString("download");
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * 后台版本与本地判断
	 * status 1 不更新 ,其他 更新
	 */
	public static boolean isUpdate() {
		boolean result = false;
		try {
			// A result code of 1002 skips parsing and reports no update. Otherwise the data's
			// "status" decides: "1" gives false and any other number, e.g. "0", gives true. A
			// missing or non-numeric status throws in Integer.valueOf and is caught, leaving
			// false.
			if (checkVersion.getResult() != 1002 ) {
				String tmp = checkVersion.getDataString();
				int status = Integer.valueOf(JSON.parseObject(tmp).getString("status"));
				if (status == 1) {
					result = false;
				} else {
					result = true;
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 0-强制更新  1-非强制更新
	 */
	public static boolean isForce(){
		boolean result = false;
		try {
			String tmp = checkVersion.getDataString();
			int force = Integer.valueOf(JSON.parseObject(tmp).getString("force"));
			// Only a "force" value of 0 means forced. A value of 1, any other number, or a missing
			// or unparsable field gives false, which is the optional dialog with a cancel button.
			if(force == 0){
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 下载并安装新版本
	 * @param context
	 * @param url
	 */
	private static void downLoad(final Context context, String url) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.show();
		// The progress dialog keeps its default maximum of 100, so the callbacks below report
		// percentages.
		InstallUtils installUtils = new InstallUtils(context, url, "glt", new InstallUtils.DownloadCallBack() {
			@Override
			public void onStart() {
				pd.setProgress(0);
			}

			@Override
			public void onComplete(String path) {
				// The authority is built from the running app's package name plus ".fileprovider",
				// so it must match the provider declared for this app.
				InstallUtils.installAPK(context, path, context.getPackageName() + ".fileprovider", new InstallUtils.InstallCallBack() {
					@Override
					public void onSuccess() {
						Toast.makeText(context, "正在安装程序", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(Exception e) {
						Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
					}
				});
				pd.setProgress(100);
				pd.dismiss();
				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current) {
				// Converts bytes to a percentage, e.g. current 3,000,000 of total 12,000,000 gives
				// 300,000,000 / 12,000,000 = 25. The multiply is done in long before dividing, so
				// partial progress is not truncated to 0.
				pd.setProgress((int) (current*100/total));
			}

			@Override
			public void onFail(Exception e) {
				pd.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
		installUtils.downloadAPK();
	}

	private static void downLoadFile(final Context context, final String url) {
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// With no mounted external storage there is nowhere to save the file, so the URL is opened
		// with an ACTION_VIEW intent instead.
		if (!isSDPresent) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} else {
			final ProgressDialog pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();

			// The download runs off the calling thread; any exception closes the progress dialog
			// and is only printed.
			new Thread() {
				public void run() {
					try {
						File file = getFileFromServer(url, pd);
						sleep(3000);
						installApk(context, file);
						pd.dismiss();
					} catch (Exception e) {

						pd.dismiss();
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	protected static void installApk(Context context, File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// Android 7.0 及以上需通过 FileProvider 提供 apk 文件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On API 24 (N) and above, the installer gets a content URI from FileProvider with a
			// read grant; older versions receive a plain file URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri contentUri = FileProvider.getUriForFile(context, "cn.vjsp.oa.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		
		context.startActivity(intent);
	}

	protected static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				// The dialog's maximum is the Content-Length in bytes, so progress below is set in
				// bytes rather than in percent.
				conn.setConnectTimeout(5000);
				// 获取到文件的大小
				pd.setMax(conn.getContentLength());
				is = conn.getInputStream();
				// Always writes to the same file in the external storage root, overwriting any
				// earlier download.
				File file = new File(Environment.getExternalStorageDirectory(),
						"vjsp.apk");
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
					// Shows megabytes, e.g. 1,572,864 bytes read of 3,145,728 displays
					// "1.50M/3.00M".
					pd.setProgressNumberFormat(String.format("%.2fM/%.2fM",
							total / 1024F / 1024F, conn.getContentLength() / 1024F / 1024F));
				}
				return file;
			} finally {
				// The nested finally blocks make each close and the final disconnect run even if
				// an earlier close throws.
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					try {
						if (bis != null) {
							bis.close();
						}
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			}
		} else {
			// Returns null rather than throwing when external storage is not mounted.
			return null;
		}
	}
}

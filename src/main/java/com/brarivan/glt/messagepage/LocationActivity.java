/*
 * Shows a map screen that either lets the user pick a position to send or displays a position the
 * caller passed in, and on send returns a snapshot image with the address and coordinates as the
 * activity result. onCreate reads the type, latitude, longitude and address extras, sets up the
 * header, requests location permissions, configures the map and starts a device locate. A
 * successful locate drops a marker at the device position. Each finished camera move
 * reverse-geocodes the map centre through reverseGeoCode, which updates mLocationBean, the shown
 * address and the latitude/longitude fields that the send action snapshots around. When the type
 * extra is 1 the send action is not set up, and the caller's coordinates and address are shown
 * instead of geocoded ones.
 */
package com.brarivan.glt.messagepage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vjsp.base.UtilPicture;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.FileUtils;
import com.brarivan.glt.utils.NoFastClickUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.bd.BaiduMapUtilByRacer;
import com.brarivan.glt.utils.bd.LocationBean;

import java.io.File;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LocationActivity extends BaseFromActivity implements View.OnClickListener {

	private static final int DELAY_DISMISS = 30000;
	public static final String KEY_MAP_PATH_NAME = "KEY_MAP_PATH_NAME";
	/**
	 * KEY_MAP_LOCATION_NAME carries the address text back in the result, while KEY_LATITUDE and
	 * KEY_LONGITUDE are read as input extras in onCreate and written again into the result intent.
	 */
	public static final String KEY_MAP_LOCATION_NAME = "KEY_MAP_LOCATION_NAME";
	public static final String KEY_LONGITUDE = "KEY_LONGITUDE";// 经度
	public static final String KEY_LATITUDE = "KEY_LATITUDE";// 纬度
	public static final int SHOW_MAP = 0; // 显示地图
	public static String Key_Title = "Key_Title";
	/**
	 * Only the value 1 is handled specially, as display-only mode. Every other value, including -1
	 * when the extra is absent, means pick-and-send mode.
	 */
	public static String Key_Type = "Key_Type";// 地图的类型
	public static String Key_Address = "Key_Address";
	/**
	 * These are the caller's coordinates, 0 when the extras are missing, and they are used only in
	 * type 1 mode to build mLocationBean.
	 */
	private double lat, lon;
	private String address;
	private int type;
	private static final int SHOW_SEARCH_RESULT = 1;
	/**
	 * Because it is static it outlives the activity instance, and onDestroy clears and nulls it.
	 */
	private static List<LocationBean> searchPoiList;
	private MapView mMapView = null; // 地图View
	private BaiduMap mBaiduMap;
	private ImageView miv_wo, miv_dingwei;
	/**
	 * Holds the current selection: a locate success sets it and every reverse-geocode success
	 * replaces it, and appendAddress reads it.
	 */
	private LocationBean mLocationBean;
	/**
	 * The marker is kept so that a later locate removes only the old marker rather than clearing
	 * the whole map.
	 */
	private Marker mMarker = null;
	/**
	 * 是否发起了定位请求
	 */
	private boolean isRequest = false;

	/**
	 * Taps do nothing, and returning false from onMapPoiClick leaves POI clicks unhandled.
	 */
	BaiduMap.OnMapClickListener mapOnClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng point) {
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}
	};
	/**
	 * When false, the next finished map move skips reverse geocoding and turns the flag back on.
	 */
	private boolean isCanUpdateMap = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		type = getIntent().getIntExtra(Key_Type, -1);// 地图类型
		setLeftButtonOnDefaultClickListen();// 返回
		setFormTitle(getString(R.string.vjsp_location));
		lat = getIntent().getDoubleExtra(KEY_LATITUDE, 0);
		lon = getIntent().getDoubleExtra(KEY_LONGITUDE, 0);
		address = getIntent().getStringExtra(Key_Address);

		// The send button gets its text, colour, size and click listener only outside type 1 mode.
		if (type != 1) {
			setRightButtonText(R.string.vjsp_send);// 发送
			setRightButtonTextColor(R.color.white_color);
			setRightButtonTextSize(14);
			setRightButtonOnClickListen(this);
		} else {
			setRightButtonBackGround(null);
		}
		tvShowLocation = (TextView) findViewById(R.id.tvShowLocation);
		miv_wo = (ImageView) findViewById(R.id.miv_wo);
		miv_dingwei = (ImageView) findViewById(R.id.miv_dingwei);
		miv_wo.setOnClickListener(this);
		miv_dingwei.setOnClickListener(this);
		// The permission request is made only when SDK_INT is at least 22, and locate() at the end
		// of onCreate runs without waiting for the answer.
		if (Build.VERSION.SDK_INT >= 22) {
			requestLocationPermissions();
		}

		mMapView = (MapView) findViewById(R.id.mMapView);
		BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);
		mBaiduMap = mMapView.getMap();
		mMapView.removeViewAt(2);

		// Zoom is set to 16 before the status listener is attached, and from then on each finished
		// camera move goes through mapStatusChangeListener.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		mBaiduMap.setOnMapClickListener(mapOnClickListener);
		/**
		 * 显示小蓝点true
		 */
		mBaiduMap.setMyLocationEnabled(true);
		locate();
	}

	/**
	 * 定位本地
	 */
	public void locate() {
		BaiduMapUtilByRacer.locateAsync(new BaiduMapUtilByRacer.LocateListener() {
			@Override
			public void onLocating() {

			}

			@Override
			public void onLocateSucceed(LocationBean locationBean) {
				mLocationBean = locationBean;
				// On the first fix there is no marker yet, so the whole map is cleared; after that
				// only the previous marker is removed.
				if (mMarker != null) {
					mMarker.remove();
				} else {
					mBaiduMap.clear();
				}
				Toast.makeText(LocationActivity.this, getResources().getString(R.string.vjsp_locationWait), Toast.LENGTH_SHORT).show();
				mMarker = BaiduMapUtilByRacer.showMarkerByResource(locationBean.getLatitude(),
						locationBean.getLongitude(), R.drawable.point, mBaiduMap, 0, true);
				// A clone of the device fix is kept so that appendAddress can borrow its province
				// when a geocoded result lacks one.
				cacheLocationBean = (LocationBean) locationBean.clone();
			}

			@Override
			public void onLocateFiled() {

			}
		});
	}

	/**
	 * 获取 地址信息
	 *
	 * @param ll
	 */
	public void reverseGeoCode(LatLng ll, final boolean isShowTextView) {
		// The lookup is asynchronous. In pick mode the geocoded bean becomes mLocationBean, while
		// type 1 builds a fresh bean holding only the caller's lat/lon, so the map recentres on
		// the given point rather than on the geocoded one.
		BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude, new BaiduMapUtilByRacer.GeoCodePoiListener() {
			@Override
			public void onGetSucceed(LocationBean locationBean, List<PoiInfo> locatePois) {
				if (type != 1) {
					mLocationBean = (LocationBean) locationBean.clone();
				} else {
					mLocationBean = new LocationBean();
					mLocationBean.setLatitude(lat);
					mLocationBean.setLongitude(lon);
				}
				// Exceptions from moving the camera are swallowed so that the text and coordinates
				// below still update.
				try {
					if (type != 1) {
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(new LatLng(locationBean.getLatitude(), locationBean.getLongitude())));
					} else {
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(new LatLng(mLocationBean.getLatitude(), mLocationBean.getLongitude())));
					}
				} catch (Exception e) {
				}

				if (isShowTextView) {
					if (type != 1) {
						tvShowLocation.setText(appendAddress());
					} else {
						tvShowLocation.setText(address);
					}
				}
				// These two fields are what the send action projects to the screen and returns; in
				// type 1 mode they equal the passed lat/lon.
				longitude = mLocationBean.longitude;
				latitude = mLocationBean.latitude;
			}

			@Override
			public void onGetFailed() {
				Toast.makeText(LocationActivity.this, getResources().getString(R.string.vjsp_notFindResult), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private LocationBean cacheLocationBean;

	/**
	 * Joins province, city, district, street and street number with no separators, skipping empty
	 * parts. With an empty province and a city equal to the cached city, the cached province is
	 * used instead; for example, cached province P with city C gives PC followed by the remaining
	 * parts. Any exception, such as a null mLocationBean, stops the build and returns what was
	 * appended so far.
	 */
	private String appendAddress() {
		StringBuilder builder = new StringBuilder();
		try {
			if (mLocationBean != null) {
				if (StringUtils.isNotEmpty(mLocationBean.getProvince())) {
					builder.append(mLocationBean.getProvince());
				} else if (cacheLocationBean != null
						&& StringUtils.equals(mLocationBean.getCity(), cacheLocationBean.getCity())) {
					builder.append(cacheLocationBean.getProvince());
				}
			}
			if (StringUtils.isNotEmpty(mLocationBean.getCity())) {
				builder.append(mLocationBean.getCity());
			}
			if (StringUtils.isNotEmpty(mLocationBean.getDistrict())) {
				builder.append(mLocationBean.getDistrict());
			}
			if (StringUtils.isNotEmpty(mLocationBean.getStreet())) {
				builder.append(mLocationBean.getStreet());
			}
			if (StringUtils.isNotEmpty(mLocationBean.getStreetNum())) {
				builder.append(mLocationBean.getStreetNum());
			}
		} catch (Exception e) {
		}
		return builder.toString();
	}

	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		/**
		 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
		 *
		 * @param status
		 *            地图状态改变开始时的地图状
		 */
		public void onMapStatusChangeStart(MapStatus status) {
		}

		/**
		 * 地图状态变化中
		 *
		 * @param status
		 *            当前地图状
		 */
		public void onMapStatusChange(MapStatus status) {

		}

		/**
		 * 地图状态改变结束
		 *
		 * @param status
		 *            地图状态改变结束后的地图状态
		 */
		public void onMapStatusChangeFinish(MapStatus status) {
			// Each finished move normally geocodes the new centre and shows its address.
			if (isCanUpdateMap) {
				LatLng ptCenter = new LatLng(status.target.latitude, status.target.longitude);
				reverseGeoCode(ptCenter, true);
			} else {
				isCanUpdateMap = true;
			}
		}
	};
	private TextView tvShowLocation;
	private double longitude;
	private double latitude;

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * All three permissions are requested together under code 100 if any one of them is missing,
	 * and onRequestPermissionsResult matches that code.
	 */
	public void requestLocationPermissions() {
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_PHONE_STATE},
					100);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Only the first entry, coarse location, decides whether the failure toast appears.
			case 100:
				// 请求被中断时结果数组为空
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Map teardown order: the location layer is turned off, then the view is destroyed, then
		// locating is stopped.
		if (searchPoiList != null) {
			searchPoiList.clear();
			searchPoiList = null;
		}
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
			mMapView = null;
		}
		mMarker = null;
		BaiduMapUtilByRacer.stopAndDestroyLocate();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.miv_wo:
				locate();
				break;
			case R.id.mbtn_header_right:
				try {
					// Returns early when isFastDoubleClick reports a repeated tap.
					if (NoFastClickUtils.isFastDoubleClick()) {
						return;
					}
					// 获取地图截屏
					int x = mBaiduMap.getProjection()
							.toScreenLocation(new LatLng(latitude, longitude))
							.x;
					int y = mBaiduMap.getProjection()
							.toScreenLocation(new LatLng(latitude, longitude))
							.y;
					Rect rect = new Rect(x - 230, y - 130, x + 250, y + 70);
					// The snapshot arrives later in this callback, which saves it, fills the
					// result and finishes.
					mBaiduMap.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
						@Override
						public void onSnapshotReady(Bitmap snapshot) {
							String fileDir = FileUtils.generateImgePathInStoragePath();
							// The file is named by the current time to the second, so two sends
							// within one second share a name.
							String picPath = fileDir + "/" + DateUtil.formatDatetime(new Date(), "yyyyMMddHHmmss")
									+ ".png";
							File file = new File(picPath);
							UtilPicture.bitmap2File(snapshot, file);
							Intent intent = new Intent();
							// The image path goes under the plain key "name", not under
							// KEY_MAP_PATH_NAME.
							intent.putExtra("name", file.getAbsolutePath());
							intent.putExtra(LocationActivity.KEY_MAP_LOCATION_NAME, tvShowLocation.getText());
							intent.putExtra(LocationActivity.KEY_LATITUDE, latitude);
							intent.putExtra(LocationActivity.KEY_LONGITUDE, longitude);
							setResult(Activity.RESULT_OK, intent);
							// finish is posted to the UI thread so that it runs there, whichever
							// thread delivers the snapshot.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}

							});
						}
					});
				} catch (Exception e) {
					// This catches only failures while projecting or starting the snapshot;
					// exceptions inside the callback are not caught here.
					Toast.makeText(this, "地图截屏失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

}

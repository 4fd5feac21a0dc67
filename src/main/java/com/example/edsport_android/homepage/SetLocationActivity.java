/*
 * Lets the user pick a place on a Baidu map and sends it back as a broadcast. A LocationClient,
 * started in onStart and stopped in onStop, feeds MyLocationListener once a second; the listener
 * updates the location dot and the last known coordinates, and centres the map on the first fix
 * only. Tapping the map stores the point in markpoint and redraws a single marker. The confirm
 * button passes that point to geocoderTask, which asks the Baidu geocoder for an address. A reply
 * with status OK fills address, lat and lng and signals the handler, which broadcasts them under
 * the senlocation action and closes the screen.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.edsport_android.R;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class SetLocationActivity extends Activity {
    private LocationClient mlocClient;
    private MyLocationListener mlistener;
    private double mLatidute;
    private double mLongtidute;
    private BaiduMap msetLocation;
    private MapView mMapView = null;
    private Button request, btn_setlocation;
    /**
     * Cleared after the first fix, so the map recentres and the address toast appears only once,
     * while later fixes only move the location dot.
     */
    private Boolean isfirstin = true;
    /**
     * Receivers must register for this action string to get the chosen place.
     */
    private final String ACTION_NAME = "senlocation";
    private ProgressDialog _pd;
    /**
     * Null until the map is tapped; confirming with no point chosen just closes the screen without
     * broadcasting.
     */
    private LatLng markpoint = null;
    private OverlayOptions overlayoption;
    private String address;
    private String lat;
    private String lng;


    /**
     * Ignores msg.what: any message broadcasts the current address, lat and lng strings and
     * finishes, so those fields must be filled first, as geocoderTask's onPostExecute does.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Intent broadcastIntent = new Intent(ACTION_NAME);
            broadcastIntent.putExtra("address", address);
            broadcastIntent.putExtra("lat", lat);
            broadcastIntent.putExtra("lng", lng);
            sendBroadcast(broadcastIntent);
            finish();
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        _pd = new ProgressDialog(this);

        _pd.setMessage("Loading...");
        _pd.setCanceledOnTouchOutside(false);
        request = (Button) findViewById(R.id.request);
        btn_setlocation = (Button) findViewById(R.id.btn_setlocation);
        mMapView = (MapView) findViewById(R.id.mv_setlocationmap);
        msetLocation = mMapView.getMap();
        // zoomBy(2) raises the zoom two levels above the map's starting level.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomBy(2);

        msetLocation.setMapStatus(msu);
        // 普通地图
        msetLocation.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        initlocationlistener();
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the last coordinates stored by MyLocationListener; before any fix both are
                // 0.0, so the map would move to latitude 0, longitude 0.
                LatLng latlng = new LatLng(mLatidute, mLongtidute);
                MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(latlng);
                msetLocation.animateMapStatus(mus);

            }
        });
        btn_setlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (markpoint != null) {
                    double la = markpoint.latitude;
                    double lo = markpoint.longitude;
                    geocoderTask task = new geocoderTask();
                    // Passes latitude first and longitude second as strings, matching the
                    // location=lat,lng order of the geocoder query.
                    task.execute(String.valueOf(la), String.valueOf(lo));


                } else {
                    finish();
                }


            }
        });
        msetLocation.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(Marker marker) {


            }

            @Override
            public void onMarkerDragEnd(Marker marker) {


            }

            @Override
            public void onMarkerDragStart(Marker marker) {


            }

        });
        msetLocation.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                markpoint = point;
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_selectloc);
                overlayoption = new MarkerOptions().position(markpoint)
                        .icon(bitmap);
                // Clearing every overlay before adding one keeps at most one marker on the map, so
                // the visible marker always matches markpoint.
                msetLocation.clear();
                msetLocation.addOverlay(overlayoption);

            }
        });
        Toast.makeText(this, "点击选择地点", Toast.LENGTH_LONG).show();

    }

    private void initlocationlistener() {
        mlocClient = new LocationClient(this);
        mlistener = new MyLocationListener();
        mlocClient.registerLocationListener(mlistener);
        LocationClientOption option = new LocationClientOption();
        // Requests bd09ll coordinates (Baidu's own latitude/longitude system), address text, GPS,
        // and a fix every 1000 ms; the address text is what the first-fix toast shows.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);// 是否需要地址。
        option.setOpenGps(true);// 是否打开GPS。
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        mlocClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mMapView.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enabled here and reversed in onStop, so no fixes arrive while the screen is hidden; the
        // isStarted check avoids starting the client twice.
        msetLocation.setMyLocationEnabled(true);
        if (!mlocClient.isStarted()) {
            mlocClient.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        msetLocation.setMyLocationEnabled(false);
        mlocClient.stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    public void back(View v) {
        finish();

    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The fix's radius becomes the accuracy circle drawn around the location dot.
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            msetLocation.setMyLocationData(data);
            mLatidute = location.getLatitude();
            mLongtidute = location.getLongitude();
            if (isfirstin) {
                LatLng latlng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate mus = MapStatusUpdateFactory.newLatLng(latlng);
                msetLocation.animateMapStatus(mus);
                Toast.makeText(SetLocationActivity.this,
                        location.getAddrStr(), Toast.LENGTH_LONG)
                        .show();
                isfirstin = false;

            }

        }

    }

    public class geocoderTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The map stays empty; every parameter travels in the URL built below.
            Map<String, String> map = new HashMap<String, String>();

            String result = null;
            try {
                result = HttpUtils_2
                        .doPostone(
                                "http://api.map.baidu.com/geocoder?output=json&location="
                                        + params[0]
                                        + ","
                                        + params[1]
                                        + "&key=YOUR_BAIDU_API_KEY",
                                map);
            } catch (Exception e) {
                // On failure result stays null, and onPostExecute treats that as a network error.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog shown in onPreExecute is dismissed before any parsing, so every
            // outcome hides it.
            _pd.dismiss();
            if (result != null && !result.equals("")) {
                JsonUtiImp json = new JsonUtiImp();
                JSONObject jsonobj = json.returnvalue(result);
                // An answer with an error status may carry no result object.
                JSONObject bmresult = jsonobj.optJSONObject("result");
                // Only the status string decides the outcome: OK reads formatted_address and the
                // nested location's lng and lat, and anything else asks the user to choose again.
                String status = jsonobj.getString("status");
                if (status.equals("OK")) {
                    address = bmresult.getString("formatted_address");
                    lng = bmresult.getJSONObject("location").getString("lng");
                    lat = bmresult.getJSONObject("location").getString("lat");

                    // The what code 1 carries no meaning, since the handler treats every message
                    // alike.
                    handler.sendEmptyMessage(1);
                } else {
                    Toast.makeText(SetLocationActivity.this, "请重新选择",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast toast = Toast.makeText(SetLocationActivity.this, "请检查网络",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView imageCodeProject = new ImageView(
                        SetLocationActivity.this);
                // Index 0 puts the empty ImageView before the toast's text, whereas
                // ApplyActivityActivity appends it after.
                toastView.addView(imageCodeProject, 0);
                toast.show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pd.show();

        }

    }

    /**
     * Behaves like back(): finishes on the back key and returns false for every key without
     * calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}

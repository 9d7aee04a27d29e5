/*
 * Map screen for placing a circular fence. The base activity's hooks supply the layout, look up
 * the views and start a location request. The chosen centre is kept in mCentre, which is shared by
 * the location listener, map and POI taps, and the save button. setCentre redraws the marker and,
 * when a valid radius is typed, the circle. onClick checks the centre and radius, builds the
 * request map and hands it to CreateAndUpdateModel, whose callback decides whether the screen
 * closes.
 */
package com.fenrorex.mappen.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.fenrorex.intercom.R
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.mappen.model.CreateAndUpdateModel
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate
import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.moui.common.mvp.IPresenter
import com.fenrorex.moui.common.utils.UIUtils
import com.fenrorex.team.utils.TeamUtils
import com.fenrorex.universal.utils.Utils
import com.google.gson.Gson

/**
 * 新建（修改）电子围栏界面: the fence's centre is where the device is, or the point tapped on the map;
 * its radius is typed in metres. Saving sends setelectricfence for the team and closes the screen;
 * the map pen asks for the fence again when it shows.
 */
class CreatAndUpdateMapPenActivity : MVPActivity<IPresenter>(),
        BaiduMap.OnMapClickListener,
        BDLocationListener,
        View.OnClickListener {
    private var mMapView: MapView? = null
    private var mBaiduMap: BaiduMap? = null
    private var mCentreText: TextView? = null
    private var mRadiusEdit: EditText? = null
    private var mLocationClient: LocationClient? = null
    /**
     * Null until the first location fix or tap. Once set, later fixes leave it alone.
     */
    private var mCentre: LatLng? = null
    /**
     * Released in onDestroy together with the map and location client.
     */
    private val mModel = CreateAndUpdateModel()

    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.team_module_main_mappen_create_layout
    }

    override fun setupActivityComponent() {
        initHeader(getString(R.string.mappen_module_create_title))
        mMapView = findViewById(R.id.baidu_map)
        mBaiduMap = mMapView?.map
        mMapView?.showZoomControls(false)
        mCentreText = findViewById(R.id.mappen_centre)
        mRadiusEdit = findViewById(R.id.mappen_radius)
        findViewById<View>(R.id.mappen_save).setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mBaiduMap?.setOnMapClickListener(this)
        // One fix (no scan span) puts the centre where the device is.
        mLocationClient = LocationClient(applicationContext)
        // bd09ll is the Baidu map's own coordinate system, so the fix can go on the map without
        // conversion.
        mLocationClient?.setLocOption(LocationClientOption().apply { setCoorType("bd09ll") })
        mLocationClient?.registerLocationListener(this)
        // The client is stopped, and this listener removed, in onDestroy.
        mLocationClient?.start()
    }

    override fun onReceiveLocation(location: BDLocation?) {
        // A null fix leaves the centre unset. The user can still choose one by tapping.
        if (location == null) {
            UIUtils.showToast(getString(R.string.team_module_get_location_failed))
            return
        }
        // Only fills an empty centre, so a point tapped before the fix arrives is not overwritten.
        if (mCentre == null) setCentre(LatLng(location.latitude, location.longitude))
    }

    override fun onConnectHotSpotMessage(connectWifiMac: String?, hotSpotState: Int) {
    }

    override fun onMapClick(point: LatLng?) {
        if (point != null) setCentre(point)
    }

    override fun onMapPoiClick(poi: MapPoi?): Boolean {
        // A POI without a position is ignored. Returning true marks the tap as handled.
        poi?.position?.let { setCentre(it) }
        return true
    }

    private fun setCentre(centre: LatLng) {
        mCentre = centre
        // The format string receives latitude first, then longitude.
        mCentreText?.text = getString(R.string.mappen_module_centre, centre.latitude, centre.longitude)
        // clear removes every overlay, so the old marker and circle do not pile up on each move.
        mBaiduMap?.clear()
        mBaiduMap?.addOverlay(MarkerOptions().position(centre)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.team_module_location_icon)))
        // Read only when the centre moves, so editing the radius text alone does not redraw the
        // circle. For example, "500" draws a 500 m circle, while "abc" or "0" draws none.
        val radius = mRadiusEdit?.text?.toString()?.toIntOrNull()
        if (radius != null && radius > 0) {
            mBaiduMap?.addOverlay(CircleOptions().fillColor(0x44ffa439).center(centre).radius(radius))
        }
        // Centres the view on the point at zoom level 16.
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, 16f))
    }

    override fun onClick(v: View?) {
        val centre = mCentre
        // Parsed again from the current text, so a radius typed after placing the centre is the
        // one sent. "12.5" and "-3" both end at the bad-radius message.
        val radius = mRadiusEdit?.text?.toString()?.toIntOrNull()
        if (centre == null) {
            UIUtils.showToast(getString(R.string.mappen_module_no_centre))
            return
        }
        if (radius == null || radius <= 0) {
            UIUtils.showToast(getString(R.string.mappen_module_bad_radius))
            return
        }
        // longitude and latitude go in as Doubles and radius as an Int, with the device and team
        // values taken at the moment of saving.
        val params = HashMap<String, Any>()
        params["deviceId"] = Utils.getSN()
        params["gid"] = TeamUtils.getTeamGid()
        params["longitude"] = centre.longitude
        params["latitude"] = centre.latitude
        params["radius"] = radius
        mModel.createAndUpdateMapPen(this, params, object : HttpCallBackDecorate() {
            override fun onSuccess(result: String?) {
                // The reply can arrive after the screen has closed. The UI is then left untouched.
                if (isFinishing || isDestroyed) return
                val bean = Gson().fromJson(result, MainPenModel::class.java)
                // Only code 8000 counts as success. A reply Gson cannot map, or a null result that
                // gives a null bean, shows the failure message.
                if (bean != null && bean.code == 8000) {
                    UIUtils.showToast(getString(R.string.mappen_module_saved))
                    // Tells a caller that started this screen for a result that the fence was
                    // saved.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    UIUtils.showToast(getString(R.string.mappen_module_save_failed))
                }
            }

            // On failure or error the screen stays open with the typed values, so saving can be
            // tried again.
            override fun onFail(msg: String?) {
                UIUtils.showToast(getString(R.string.mappen_module_save_failed))
            }

            override fun onError(msg: String?) {
                UIUtils.showToast(getString(R.string.mappen_module_save_failed))
            }
        })
    }

    /**
     * The Baidu MapView needs the activity's resume, pause and destroy forwarded to it. These
     * overrides do that.
     */
    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before the client stops, so no fix is delivered to the destroyed
        // activity.
        mLocationClient?.unRegisterLocationListener(this)
        mLocationClient?.stop()
        mModel.onDestroy()
        mMapView?.onDestroy()
    }
}

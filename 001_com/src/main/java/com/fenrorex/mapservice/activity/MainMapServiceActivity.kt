/*
 * Shows the service points of a chosen kind near the device, both on a map and in a list.
 * setupActivityComponent finds the views and gives both lists this one click listener. initData
 * then makes the presenter, turns on the my-location layer and asks for the kinds of service.
 * After the map has loaded, a single location fix is asked for. Points are queried only when both
 * a fix (mCurrentLocation) and a chosen kind (mCheckedServiceId) exist, so whichever comes second
 * sends the query. The presenter's success callbacks refill the bean lists and the adapters
 * together, so a list position indexes the same bean, and tapping a point opens the route plan
 * with its coordinates.
 */
package com.fenrorex.mapservice.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.fenrorex.intercom.R
import com.fenrorex.mappen.util.LBSUtil
import com.fenrorex.mapservice.contract.MainMapServiceContract
import com.fenrorex.mapservice.entity.ServiceClassifyBean
import com.fenrorex.mapservice.entity.ServicePointBean
import com.fenrorex.mapservice.presenter.MainMapServicePresenter
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.moui.common.utils.UIUtils
import com.fenrorex.universal.utils.Utils

/**
 * 地图服务主界面: lists the kinds of service; choosing one asks for its points near the device's
 * position and shows them on the map and in a list; choosing a point opens the walking route to it.
 */
@Route(path = "/map_service/main")
class MainMapServiceActivity : MainMapServiceContract.ViewApi(),
        BaiduMap.OnMapLoadedCallback,
        BDLocationListener,
        AdapterView.OnItemClickListener {
    /**
     * Bound in setupActivityComponent; onResume, onPause and onDestroy forward the activity
     * lifecycle to it.
     */
    private var mMapView: MapView? = null
    /**
     * The map of mMapView; it stays null if map_view is not found, and every use of it is
     * null-safe.
     */
    private var mBaiduMap: BaiduMap? = null
    private var mHintText: TextView? = null
    private var mClassifyList: ListView? = null
    private var mPointList: ListView? = null
    /**
     * Single-choice rows that hold only the names; mClassifies keeps the beans at the same
     * positions.
     */
    private var mClassifyAdapter: ArrayAdapter<String>? = null
    /**
     * Text rows built in getDefaultDataSuccess; mPoints keeps the beans at the same positions, so
     * onItemClick can index it.
     */
    private var mPointAdapter: ArrayAdapter<String>? = null
    private val mClassifies = ArrayList<ServiceClassifyBean.BodyBean.LbsServiceTypesBean>()
    private val mPoints = ArrayList<ServicePointBean.BodyBean.ServiceListBean>()
    /**
     * Last fix from onReceiveLocation; it is null until the first fix arrives, and queryPoints
     * waits for it.
     */
    private var mCurrentLocation: LatLng? = null
    /**
     * lbsServiceId of the kind last tapped; it is null until the user chooses one.
     */
    private var mCheckedServiceId: Int? = null
    /**
     * Kept with its contract type; initData also hands the same object to the base class's
     * mPresenter.
     */
    private var mCurrentPresenter: MainMapServiceContract.PreseneterApi? = null

    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.mapservice_module_main_layout
    }

    override fun setupActivityComponent() {
        initHeader(getString(R.string.mapservice_module_title))
        mMapView = findViewById(R.id.map_view)
        mBaiduMap = mMapView?.map
        mMapView?.showZoomControls(false)
        mHintText = findViewById(R.id.mapservice_hint)
        mClassifyList = findViewById(R.id.mapservice_classify_list)
        mPointList = findViewById(R.id.mapservice_point_list)
        // Both adapters start on empty lists, and the presenter callbacks fill them later.
        mClassifyAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, ArrayList())
        mPointAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        mClassifyList?.adapter = mClassifyAdapter
        mPointList?.adapter = mPointAdapter
        // Both lists share this listener, and onItemClick tells them apart by the parent view.
        mClassifyList?.onItemClickListener = this
        mPointList?.onItemClickListener = this
    }

    override fun initData(savedInstanceState: Bundle?) {
        mCurrentPresenter = MainMapServicePresenter(this)
        mPresenter = mCurrentPresenter
        // Shows the device's position dot, which setMyLocationData in onReceiveLocation feeds.
        mBaiduMap?.isMyLocationEnabled = true
        // Location is only started in onMapLoaded, so no fix arrives before the map has loaded.
        mBaiduMap?.setOnMapLoadedCallback(this)
        // The kinds list needs only the device serial number, so it is asked for at once without
        // waiting for a fix.
        mCurrentPresenter?.getClassifyData(hashMapOf<String, Any>("deviceId" to Utils.getSN()))
    }

    override fun onMapLoaded() {
        // A span of 0 asks for one fix.
        LBSUtil.startLBS(this, CommonApplication.getmApplication(), 0)
    }

    /**
     * Stores the fix, moves the position dot and centres the map on it at zoom 14. If a kind was
     * picked before the fix came, the query that queryPoints held back is sent now.
     */
    override fun onReceiveLocation(location: BDLocation?) {
        // A null fix leaves mCurrentLocation as it was and only shows a toast.
        if (location == null) {
            UIUtils.showToast(getString(R.string.team_module_get_location_failed))
            return
        }
        mCurrentLocation = LatLng(location.latitude, location.longitude)
        mBaiduMap?.setMyLocationData(MyLocationData.Builder()
                .accuracy(location.radius)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build())
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 14f))
        if (mCheckedServiceId == null) {
            mHintText?.text = getString(R.string.mapservice_module_choose)
        } else {
            queryPoints()
        }
    }

    override fun onConnectHotSpotMessage(connectWifiMac: String?, hotSpotState: Int) {
    }

    /**
     * Both lists land here; position indexes mClassifies or mPoints, which are kept in step with
     * their adapters.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent === mClassifyList) {
            mCheckedServiceId = mClassifies[position].lbsServiceId
            // Marks the row in the single-choice list, so a later tap moves the mark.
            mClassifyList?.setItemChecked(position, true)
            // Without a fix yet, this only shows the locating hint, and onReceiveLocation sends
            // the query later.
            queryPoints()
        } else {
            val near = mPoints[position].near
            // A point with fewer than two coordinates cannot be routed, so the tap is ignored.
            if (near == null || near.size < 2) return
            // near: index 0 longitude, index 1 latitude, the order the route plan reads.
            launchActivity(Intent(mContext, MapServiceRoutePlanActivity::class.java)
                    .putExtra("data", doubleArrayOf(near[0], near[1])))
        }
    }

    /**
     * Asks the presenter for the points of mCheckedServiceId around mCurrentLocation; callers
     * reach it only after mCheckedServiceId has been assigned.
     */
    private fun queryPoints() {
        // Copied to a local val so that the smart cast holds for the whole call.
        val location = mCurrentLocation
        if (location == null) {
            mHintText?.text = getString(R.string.mapservice_module_locating)
            return
        }
        mCurrentPresenter?.getDefaultData(hashMapOf<String, Any>(
                "deviceId" to Utils.getSN(),
                "lbsServiceId" to mCheckedServiceId!!,
                "longitude" to location.longitude,
                "latitude" to location.latitude))
    }

    /**
     * Replaces both the bean list and the shown names, so row i of the list is mClassifies[i]; a
     * null name shows as an empty row.
     */
    override fun getClassifyDataSuccess(data: MutableList<ServiceClassifyBean.BodyBean.LbsServiceTypesBean>) {
        mClassifies.clear()
        mClassifies.addAll(data)
        mClassifyAdapter?.clear()
        mClassifyAdapter?.addAll(data.map { it.lbsServiceName ?: "" })
    }

    override fun getClassifyDataFailed() {
        mHintText?.text = getString(R.string.mapservice_module_classify_failed)
    }

    /**
     * Rebuilds the list, the hint and the markers from scratch. For example, a point with near =
     * [116.4, 39.9] gets a marker at latitude 39.9, longitude 116.4.
     */
    override fun getDefaultDataSuccess(data: MutableList<ServicePointBean.BodyBean.ServiceListBean>) {
        mPoints.clear()
        mPoints.addAll(data)
        mPointAdapter?.clear()
        mPointAdapter?.addAll(data.map {
            // The third field falls back to the phone number when addr is null, and to an empty
            // string when both are null.
            getString(R.string.mapservice_module_point_item, it.serverName ?: "", it.distance ?: "", it.addr ?: it.phone ?: "")
        })
        // An empty result is still a success and shows the no-points hint; any other result clears
        // the hint.
        mHintText?.text = if (data.isEmpty()) getString(R.string.mapservice_module_no_points) else ""
        // Removes the old markers, and any other overlay on the map, before the new ones are
        // added.
        mBaiduMap?.clear()
        data.forEach {
            val near = it.near
            if (near != null && near.size >= 2) {
                // near holds longitude first, so LatLng takes index 1 and then index 0.
                mBaiduMap?.addOverlay(MarkerOptions().position(LatLng(near[1], near[0]))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mapservice_module_point_icon)))
            }
        }
    }

    /**
     * The previous points and markers stay; only the hint changes.
     */
    override fun getDefaultDataFailed() {
        mHintText?.text = getString(R.string.mapservice_module_points_failed)
    }

    /**
     * The MapView is kept in step with the activity's resume and pause.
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
        // Frees the map and stops the location updates that onMapLoaded started.
        mMapView?.onDestroy()
        LBSUtil.stopLBS()
    }
}

/*
 * Shows a circular zone on a Baidu map together with team member markers, an inside/outside head
 * count, and the zone's area and perimeter. setupActivityComponent binds the views, and initData
 * registers the map and click listeners and creates the presenter, which is also stored in the
 * companion object. Each onResume requests the zone data, and the result arrives in
 * getMapPenDataSuccess, which clears the map and redraws the circle and markers. onMapLoaded
 * starts location updates: the listener's first fix centres the map, and every later fix requests
 * the data again. A change of zoom clears the map and redraws everything from the last stored
 * model.
 */
package com.fenrorex.mappen.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.fenrorex.intercom.R
import com.fenrorex.logger.Logger
import com.fenrorex.mappen.contract.MainMapPenActivityContract
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.mappen.presenter.MainMapPenPresenter
import com.fenrorex.mappen.util.LBSUtil
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.moui.common.utils.UIUtils
import com.fenrorex.team.utils.TeamUtils
import com.fenrorex.universal.utils.Utils
import java.lang.ref.WeakReference

/**
 * 主电子围栏界面
 */
class MainMapPenActivity : MainMapPenActivityContract.ViewApi(),
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener,
        View.OnClickListener {
    private var mMapView: MapView? = null
    private var mTextDesription: TextView? = null
    private var mTextArean: TextView? = null
    private var mTextLength: TextView? = null
    private var mCreatImage: ImageView? = null
    private var mRightText: TextView? = null
    private var mArrowDownBtn: ImageView? = null
    private lateinit var mBootomContains: LinearLayout
    private var mBDLocationListener: MyLocationListener? = null
    private var mBaiDuMap: BaiduMap? = null
    /**
     * Zoom level recorded when the map loads; onMapStatusChange redraws only when the zoom differs
     * from this value, so a pan at the same zoom changes nothing.
     */
    private var mOrignalZoom: Float? = null
    /**
     * Rebuilt on every addMermberPoint call and cleared first, so markers from an earlier model
     * are not added again.
     */
    private val mOverlaysList = ArrayList<OverlayOptions>()
    private var mMainBean: MainPenModel? = null
    private var mHaseMapPen: Boolean = false
    /**
     * Centre of the zone, built with circle[1] as latitude and circle[0] as longitude.
     */
    private var mMapPenLocation: LatLng? = null
    /**
     * A value of 0 means there is no zone, and drawCircle then draws nothing; it must stay
     * non-null because onMapStatusChange unwraps it with !!.
     */
    private var mCurrentRadius: Int? = 0


    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.team_module_main_mappen_layout
    }

    override fun setupActivityComponent() {
        initHeader(getString(R.string.team_module_map_pen_title))
        mMapView = findViewById(R.id.baidu_map)
        mBaiDuMap = mMapView?.map
        mTextDesription = findViewById(R.id.within_out_count)
        mTextArean = findViewById(R.id.aren)
        mTextLength = findViewById(R.id.length)
        //移除地图自带的第二个子控件
        mMapView?.removeViewAt(1)
        val uiSettings = mBaiDuMap?.uiSettings
        uiSettings?.isCompassEnabled = false
        uiSettings?.isOverlookingGesturesEnabled = false
        mCreatImage = findViewById(R.id.add)
        mCreatImage?.setImageResource(R.mipmap.mappen_module_add_image)
        mRightText = findViewById(R.id.add_text)
        mRightText?.text = getString(R.string.mappen_module_update)
        mArrowDownBtn = findViewById(R.id.allow_down_up)
        mBootomContains = findViewById(R.id.bottom_contains)


    }

    override fun initData(savedInstanceState: Bundle?) {
        mMapView?.showZoomControls(false)
        mBaiDuMap?.isMyLocationEnabled = true
        mBaiDuMap?.setOnMapStatusChangeListener(this)
        mBaiDuMap?.setOnMapLoadedCallback(this)
        mBaiDuMap?.setOnMapClickListener(this)
        mCreatImage?.setOnClickListener(this)
        mRightText?.setOnClickListener(this)
        mArrowDownBtn?.setOnClickListener(this)

        // The presenter is kept in the companion as well, so the static getMapPenData and the
        // location listener can reach it without an activity reference.
        mCurrentPresneter = MainMapPenPresenter(this)
        mPresenter = mCurrentPresneter


    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
        mBaiDuMap?.isMyLocationEnabled = true
        // Requesting on every resume means a zone created or changed on
        // CreatAndUpdateMapPenActivity is shown after returning here.
        getMapPenData()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        // The location layer is switched off while the activity is not visible, and on again at
        // resume.
        mBaiDuMap?.isMyLocationEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting the map to null before destroying the view means later callbacks in this
        // activity that use safe calls skip the map.
        mBaiDuMap = null
        mMapView?.onDestroy()
        // Stops the location updates started in onMapLoaded.
        LBSUtil.stopLBS()
        // The companion presenter is cleared only if it is still this instance's presenter, so a
        // newer instance's presenter is not dropped.
        if (mCurrentPresneter === mPresenter) mCurrentPresneter = null
    }

    override fun onMapLoaded() {
        // Baseline for the zoom comparison in onMapStatusChange.
        mOrignalZoom = mBaiDuMap?.mapStatus?.zoom
        // The listener holds the map only weakly; it needs a non-null map here, because its init
        // block unwraps it with !!.
        mBDLocationListener = MyLocationListener(mBaiDuMap)
        LBSUtil.startLBS(mBDLocationListener, CommonApplication.getmApplication(), 30000)
    }


    /**
     * 拿到电子围栏的配置信息
     */
    override fun getMapPenDataSuccess(bean: MainPenModel) {
        mMainBean = bean

        // A zone exists only when the circle list is present and non-empty; otherwise the add
        // button shows and the radius resets to 0.
        if (bean.body?.circle != null && bean.body?.circle?.size != 0) {
            //隐藏添加按钮
            mCreatImage?.visibility = View.GONE
            mRightText?.visibility = View.VISIBLE

            mCurrentRadius = mMainBean?.body?.radius
            // Needs at least two entries in circle, because index 1 is read as latitude and index
            // 0 as longitude.
            mMapPenLocation = LatLng(mMainBean?.body!!.circle!![1].toDouble(), mMainBean?.body?.circle!![0].toDouble())
            //移除原来的所有marker点
            mBaiDuMap?.clear()
            //绘制半径
            drawCircle(mCurrentRadius!!)
        } else {
            mCreatImage?.visibility = View.VISIBLE
            mRightText?.visibility = View.GONE
            mCurrentRadius = 0
            mBaiDuMap?.clear()
        }

        mTextDesription?.text = StringBuilder(getString(R.string.mappen_mdule_in)).
                append(bean.body?.within).append(getString(R.string.mappen_mdule_person))
                .append("  ").append(getString(R.string.mappen_mdule_out))
                .append(bean.body?.abroad).append(getString(R.string.mappen_mdule_person))
                .toString()
        // Area is 3.14 × r × r, truncated to an Int; for a radius of 100 this gives 31400. It
        // requires a non-null radius even when there is no zone.
        mTextArean?.text = StringBuilder(getString(R.string.mappen_mdule_arean)).append((3.14f * bean.body?.radius!! * bean.body?.radius!!).toInt()).append(getString(R.string.mappen_module_pingfangmi)).toString()
        // Perimeter is 3.14 × 2r, truncated; for a radius of 100 this gives 628.
        mTextLength?.text = StringBuilder(getString(R.string.mappen_mdule_length)).append((3.14f * bean.body?.radius!!*2).toInt()).append(getString(R.string.mappen_module_mi)).toString()

        addMermberPoint(mMainBean)
    }

    /**
     * 将成员的位置点加入到地图中
     */
    private fun addMermberPoint(bean: MainPenModel?) {
        if (bean == null) return
        mOverlaysList.clear()

        // The member list must be non-null; a member whose position has fewer than two entries
        // gets no marker.
        bean.body?.teamElectricMember!!.forEach {
            if (it.position != null && (it.position?.size ?: 0) >= 2) {
                // The position is read as [longitude, latitude], in the same order as the zone's
                // circle.
                val memberPoint = LatLng(it.position?.get(1) as Double, it.position?.get(0) as Double)
                // Each marker is a layout inflated and rendered to a bitmap, labelled with the
                // member name, or with the device id when the name is null.
                val markerView = View.inflate(mContext, R.layout.mapcervice_module_marker_layout, null)
                val image = markerView.findViewById<ImageView>(R.id.image)
                image.setImageResource(R.mipmap.mapservice_module_location_icon_other)
                val textview = markerView.findViewById<TextView>(R.id.text)
                textview.text = it.memberName ?: it.memberDeviceId
                val bitmap = BitmapDescriptorFactory.fromView(markerView)
                val option = MarkerOptions().position(memberPoint)
                        .icon(bitmap)
                        .anchor(0.5f, 0.5f)
                        .visible(true)
                mOverlaysList.add(option)
            }
        }

        // All markers built in this pass are added in one call.
        mBaiDuMap?.addOverlays(mOverlaysList)

    }

    override fun getMapPenDataFailed() {

    }

    override fun createMapPenSuccess() {

    }

    override fun createMapPenFailed() {

    }

    override fun onMapStatusChangeStart(status: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {

    }

    /**
     * 地图状态发生变化后触发该方法
     */
    override fun onMapStatusChange(status: MapStatus?) {
        val currentZoom = status?.zoom
        // Clearing wipes the circle and the markers too, so the location icon setup, the circle
        // and the markers are all added back after each zoom change.
        if (currentZoom != mOrignalZoom) {
            mBaiDuMap?.clear()
            //重新添加位置图标
            setLocationIcon(mBaiDuMap)
            mOrignalZoom = currentZoom
            //重新绘制圈
            drawCircle(mCurrentRadius!!)
            if (mMainBean != null) addMermberPoint(mMainBean)
        }

    }

    /**
     * 绘制电子围栏范围
     */
    private fun drawCircle(radius: Int) {
        // A radius of 0 is the no-zone state set in getMapPenDataSuccess, so the method only logs
        // and returns.
        if (radius == 0) {
            Logger.i("mappen_moduel:半径为0")
            return
        }
        val options = CircleOptions()
                .fillColor(mMapPenClolor)
                .center(mMapPenLocation)
                .radius(radius)

        mBaiDuMap?.addOverlay(options)
    }

    override fun onMapClick(point: LatLng?) {

    }

    override fun onMapPoiClick(poi: MapPoi?): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.add, R.id.add_text -> {
                launchActivity(Intent(mContext, CreatAndUpdateMapPenActivity::class.java))
            }

            R.id.allow_down_up -> {
                // The arrow rotates 180 degrees in both branches, so it flips direction each time
                // the bottom panel is hidden or shown.
                if (mBootomContains.visibility == View.VISIBLE) {
                    mBootomContains.visibility = View.GONE
                    mArrowDownBtn?.animate()?.setDuration(200)
                            ?.rotationBy(180f)?.start()

                } else {
                    mBootomContains.visibility = View.VISIBLE
                    mArrowDownBtn?.animate()?.setDuration(200)
                            ?.rotationBy(180f)?.start()
                }
            }
            else -> {
            }
        }
    }

    companion object {
        private val mMapPenClolor: Int = Color.parseColor("#44ffa439")
        /**
         * Companion state is shared by all instances of this activity.
         */
        private var mCurrentPresneter: MainMapPenPresenter? = null
        /**
         * Last location fix, written by MyLocationListener and used as the target of the first
         * camera move.
         */
        private var mCurrentLocation: LatLng? = null

        private fun setLocationIcon(baiduMap: BaiduMap?) {
            val icon = BitmapDescriptorFactory.fromResource(R.mipmap.team_module_location_icon)
            //设置定位显示
            val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, icon)
            baiduMap?.setMyLocationConfigeration(config)
        }

        private fun getMapPenData() {
            // The request is keyed by this device's serial from Utils.getSN and the current team
            // gid.
            val params = ArrayMap<String, Any>().apply {
                put("deviceId", Utils.getSN())
                put("gid", TeamUtils.getTeamGid())
            }
            // The presenter is assigned in initData and cleared at destroy; without one nothing is
            // asked.
            mCurrentPresneter?.getMapPenData(params)
        }

        /**
         * Declared inside the companion, so it holds no reference to the activity, and it keeps
         * the map only through a WeakReference.
         */
        class MyLocationListener(baiduMap: BaiduMap?) : BDLocationListener {

            override fun onConnectHotSpotMessage(connectWifiMac: String?, hotSpotState: Int) {

            }

            private var mBaiduMapWeak: WeakReference<BaiduMap>? = null
            private var isFirstLoc = true

            init {
                mBaiduMapWeak = WeakReference(baiduMap!!)
            }

            override fun onReceiveLocation(location: BDLocation?) {
                // A null fix shows a failure toast and leaves the map unchanged.
                if (location == null) {
                    UIUtils.showToast(CommonApplication.getmApplication().getString(R.string.team_module_get_location_failed))
                    return
                }

                mCurrentLocation = LatLng(location.latitude, location.longitude)
                val locData = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(100f)
                        .latitude(location.latitude)
                        .longitude(location.longitude)
                        .build()
                mBaiduMapWeak?.get()?.setMyLocationData(locData)
                setLocationIcon(mBaiduMapWeak?.get())
                // Only the first fix moves the camera, to the fix at zoom 14; each later fix
                // requests the zone data again, which keeps the counts and markers refreshed while
                // locations keep arriving.
                if (isFirstLoc) {
                    isFirstLoc = false
                    val update = MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 14f)
                    mBaiduMapWeak?.get()?.animateMapStatus(update)
                } else {
                    Logger.i("mappen_module: 再次刷新数据")
                    getMapPenData()
                }
            }

        }

    }
}

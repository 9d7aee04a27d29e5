/*
 * Shows a walking route on a Baidu map from the device's current position to a target coordinate
 * passed in the intent. Setup configures the map, initData stores the target in the shared
 * companion array and waits for the map to load, and onMapLoaded then starts location updates
 * through MyLocationListener. The first fix recenters the map and starts a walking search, whose
 * first returned route is drawn; later fixes only move the location marker. Location and search
 * state live in the companion object, so every instance of this activity shares them.
 */
package com.fenrorex.mapservice.activity

import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.fenrorex.intercom.R
import com.fenrorex.mappen.util.LBSUtil
import com.fenrorex.mapservice.overlayutil.WalkingRouteOverlay
import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.moui.common.mvp.IPresenter
import com.fenrorex.moui.common.utils.UIUtils
import java.lang.ref.WeakReference

@Route(path = "/map_service/map_plan")
class MapServiceRoutePlanActivity : MVPActivity<IPresenter>(), OnMapLoadedCallback {

    private var mMapView: MapView? = null
    private var mBaiduMap: BaiduMap? = null
    /**
     * Assigned only in onMapLoaded, so it must not be read before the map has loaded.
     */
    private lateinit var mBDLocationListener: MyLocationListener


    /**
     * initData registers the load callback on the mBaiduMap found here, so if the map is still
     * null then, that safe call skips registration and no location or route follows.
     */
    override fun setupActivityComponent() {
        mMapView = findViewById(R.id.map_view)
        mBaiduMap = mMapView?.map
        //隐藏百度地图的logo条
        mMapView?.removeViewAt(1)
        //不显示缩放比例尺
        mMapView?.showZoomControls(false)
        //地图开启定位图层
        mBaiduMap?.isMyLocationEnabled = true
        var uiSettings = mBaiduMap?.uiSettings
        uiSettings?.isCompassEnabled = false
        uiSettings?.isOverlookingGesturesEnabled = false
    }

    override fun initData(savedInstanceState: Bundle?) {
        initHeader(getString(R.string.mapservice_module_router_plan_title))
        // Both intent shapes carry the array as [lon, lat], which is swapped into mLocationData as
        // [lat, lon]; for example an incoming [116.4, 39.9] gives mLocationData[0] = 39.9 and
        // mLocationData[1] = 116.4.
        if (intent.getBundleExtra("data") != null) {
            var bundle = intent.getBundleExtra("data")
            mLocationData!![0] = bundle.getDoubleArray("data1")[1]//lat
            mLocationData!![1] = bundle.getDoubleArray("data1")[0]//lon
        } else {
            mLocationData!![0] = intent.getDoubleArrayExtra("data")[1]//lat
            mLocationData!![1] = intent.getDoubleArrayExtra("data")[0]//lon
        }
        // Location tracking waits for this callback, so no fix is drawn onto a map that has not
        // loaded.
        mBaiduMap?.setOnMapLoadedCallback(this)
    }

    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.mapservice_module_router_plan_layout
    }

    override fun onMapLoaded() {
        mBDLocationListener = MyLocationListener(mBaiduMap)
        // Each fix goes to the listener, which updates the marker on mBaiduMap and, once, plans
        // the route.
        LBSUtil.startLBS(mBDLocationListener, CommonApplication.getmApplication(), 5)
    }

    companion object {


        /**
         * Written by the listener on each non-null fix and read by getRouterPlan as the route
         * start.
         */
        private var mCurrentLocation: LatLng? = null//当前位置,百度地图已封装位置信息
        private var mCurrentRadius: Int? = 2000
        /**
         * Created anew on each getRouterPlan call and destroyed in onDestroy.
         */
        private var mSearch: RoutePlanSearch? = null

        /**
         * 目标地点经纬度
         */
        var mLocationData: DoubleArray? = DoubleArray(2)


        private val mMapPenClolor = Color.parseColor("#44ffa439")//覆盖物的颜色


        /**
         * The search result arrives asynchronously in the walking callback below, which draws onto
         * baiduMap; mCurrentLocation must already be set, which onReceiveLocation does just before
         * calling this.
         */
        private fun getRouterPlan(baiduMap: BaiduMap, location: BDLocation) {
            // 初始化搜索模块，注册事件监听
            mSearch = RoutePlanSearch.newInstance()
            mSearch?.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
                override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
                    val overlay = WalkingRouteOverlay(baiduMap)
                    // Only the first returned route line is drawn, and only then is success shown;
                    // with a null result or no lines, nothing is added to the map.
                    val size = result?.routeLines?.size ?: 0
                    if (size > 0) {
                        overlay.setData(result?.routeLines?.get(0))
                        overlay.addToMap()
                        UIUtils.showToast("获取路线成功")
                    }
                }

                // Only walking searches are issued, so the other result kinds are left empty.
                override fun onGetTransitRouteResult(result: TransitRouteResult?) {
                }

                override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
                }

                override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
                }

                override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
                }

                override fun onGetBikingRouteResult(result: BikingRouteResult?) {
                }

            })
            val from = PlanNode.withLocation(LatLng(mCurrentLocation!!.latitude, mCurrentLocation!!.longitude))
            val to = PlanNode.withLocation(LatLng(mLocationData!![0], mLocationData!![1]))
            mSearch?.walkingSearch(
                    WalkingRoutePlanOption()
                            .from(from)
                            .to(to)
            )


        }

        /**
         * 设置定位icon
         */
        private fun setLocationIcon(baiduMap: BaiduMap?) {
            val icon = BitmapDescriptorFactory
                    .fromResource(R.mipmap.team_module_location_icon)
            // NORMAL mode leaves the camera in place, so only the first fix recenters the map; the
            // icon replaces the default marker.
            val config = MyLocationConfiguration(com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, icon)
            baiduMap?.setMyLocationConfigeration(config)
        }

        class MyLocationListener(baiduMap: BaiduMap?) : BDLocationListener {
            /**
             * Stays true until the first non-null fix and guards the one-time recenter and route
             * search.
             */
            private var isFirstLoc = true

            private var mBaiduMapWeak: WeakReference<BaiduMap>? = null


            override fun onConnectHotSpotMessage(connectWifiMac: String?, hotSpotState: Int) {

            }

            init {

                // baiduMap must be non-null here or construction throws; the weak reference keeps
                // the listener from holding the map reachable on its own.
                mBaiduMapWeak = WeakReference(baiduMap!!)
            }

            override fun onReceiveLocation(location: BDLocation?) {


                if (location == null) {
                    UIUtils.showToast(CommonApplication.getmApplication().getString(R.string.team_module_get_location_failed))
                    return
                }
                mCurrentLocation = LatLng(location.latitude, location.longitude)
                val locData = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .latitude(location.latitude)
                        .longitude(location.longitude).build()
                // Every fix updates the marker position and the accuracy circle, which is sized
                // from location.radius.
                mBaiduMapWeak?.get()?.setMyLocationData(locData)
                //修改定位显示icon
                setLocationIcon(mBaiduMapWeak?.get())

                if (isFirstLoc) {
                    isFirstLoc = false
                    val update = MapStatusUpdateFactory
                            .newLatLngZoom(mCurrentLocation, 14f)
                    mBaiduMapWeak?.get()?.animateMapStatus(update)
                    // The route is searched once, from the first fix, so later movement does not
                    // replan it.
                    getRouterPlan(mBaiduMapWeak?.get()!!, location)
                }
            }
        }
    }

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
        mMapView?.onDestroy()
        //销毁定位
        LBSUtil.stopLBS()
        // The search lives in the companion, so it is destroyed and nulled here so that it does
        // not outlive this activity; mCurrentLocation is left as it is.
        mSearch?.destroy()
        mSearch = null
    }

}

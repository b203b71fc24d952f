/*
 * Shows one employment service centre's linkman, phone, address and description, and marks its
 * geocoded address on a Baidu map. onCreateView inflates the layout once and caches it.
 * onActivityCreated then runs initVar, initView and bindView in that order; initView starts an
 * asynchronous geocode whose answer arrives in onGetGeoCodeResult. All centre data is read from
 * the static empServiceItem of EmpServiceCentreActy. The link button opens a bottom dialog that
 * either phones the centre or fetches job-registration data and opens PostRegisterActy.
 * onDestroyView releases the map and the geocoder and drops the cached view.
 */
package com.meltaro.jobhunting.acty.jobcentre.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.acty.jobcentre.EmpServiceCentreActy;
import com.meltaro.jobhunting.acty.searchjob.PostRegisterActy;
import com.meltaro.jobhunting.api.AbsOnRequestListener;
import com.meltaro.jobhunting.api.ApiManager;
import com.meltaro.jobhunting.db.AreaDBManage;
import com.meltaro.jobhunting.info.searchjob.QueryJobRegInfo;
import com.meltaro.jobhunting.item.EmpServiceItem;
import com.meltaro.jobhunting.item.JobRegisterItem;
import com.meltaro.jobhunting.utils.CustomToast;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.widget.BottomDialog;

import org.json.JSONObject;

public class ServiceRecommendFragment extends Fragment implements View.OnClickListener,
        OnGetGeoCoderResultListener {
    protected static final String TAG = "ServiceRecommendFragment";
    private View rootView;
    private MapView mapMV = null;
    private TextView contactTV,telephoneTV,addressTV,descTV;
    private Button linkBN;

    private static EmpServiceItem empServiceItem;
    private static GeoCoder mSearch = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Assigned while the fragment is being constructed. Every empServiceItem read below goes
     * through this reference to a static member of EmpServiceCentreActy, so Java resolves those
     * reads by the declared type and not by the reference's value.
     */
    private EmpServiceCentreActy empServiceCentreActy = (EmpServiceCentreActy) this.getActivity();
    /**
     * Static, so it is shared by all instances; initVar sets it before initView uses it for the
     * city lookup.
     */
    private static AreaDBManage areaDBManage;
    private String empServiceId;
    /**
     * One request object is reused for every post-register tap; after a successful request its
     * parsed JobRegisterItem is read back from it.
     */
    private QueryJobRegInfo queryJobRegInfo = new QueryJobRegInfo();
    private JobRegisterItem jobRegisterItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before inflation because the layout holds a MapView, and the Baidu SDK must be
        // initialized before a MapView is created.
        SDKInitializer.initialize(getActivity().getApplication());
        // A cached view is returned as-is; onDestroyView sets it to null, so the next creation
        // inflates a fresh layout and a fresh map.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_job_centre_services,null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView needs areaDBManage from initVar for the city lookup, and
        // bindView writes into the views that initView finds.
        initVar();
        initView();
        bindView();
    }

    private void initVar(){
        areaDBManage = JobHuntingApp.getInstance().getAreaDBManage();
    }

    private void initView(){
        contactTV = (TextView)getView().findViewById(R.id.fjcs_tv_contactNum);
        telephoneTV = (TextView)getView().findViewById(R.id.fjcs_tv_telephone);
        addressTV = (TextView)getView().findViewById(R.id.fjcs_tv_addressNum);
        descTV = (TextView)getView().findViewById(R.id.fjcs_tv_descNum);
        linkBN = (Button)getView().findViewById(R.id.fjcs_btn_link);
        mapMV = (MapView)getView().findViewById(R.id.fjcs_mv_bmapView);
        mBaiduMap = mapMV.getMap();
        // Zoom is set up front; the later newLatLng update in onGetGeoCodeResult only moves the
        // centre and keeps this zoom level.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // A new geocoder replaces the static one on each view creation, and onDestroyView destroys
        // it.
        mSearch = GeoCoder.newInstance();
        // The listener is registered before geocode() is called so that the result is delivered to
        // onGetGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
        // The centre's city code is turned into a city name through the area database, so the
        // street address is resolved within that city.
        String cityName = areaDBManage.getCity(empServiceCentreActy.empServiceItem.getCityCode()).getName();
        // Asynchronous; nothing is drawn on the map until the geocode result callback runs.
        mSearch.geocode(new GeoCodeOption().city(cityName).address(empServiceCentreActy.empServiceItem.getAddress()));
    }

    private void bindView(){
        linkBN.setOnClickListener(this);
        contactTV.setText(empServiceCentreActy.empServiceItem.getLinkman());
        telephoneTV.setText(empServiceCentreActy.empServiceItem.getTelphone());
        addressTV.setText(empServiceCentreActy.empServiceItem.getAddress());
        descTV.setText(empServiceCentreActy.empServiceItem.getDescription());
        // Kept so that the post-register screen can receive it as the "assignId" extra.
        empServiceId = empServiceCentreActy.empServiceItem.getId();
    }

    private void selectLink(String empServiceId){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_select_jobcentre, null);
        Button callBN = (Button)view.findViewById(R.id.dsjc_btn_call);
        Button postRegisterBN = (Button)view.findViewById(R.id.dsjc_btn_postregister);
        Button cancelBN = (Button)view.findViewById(R.id.dsjc_btn_cancel);
        // The dialog spans the full width, and its height wraps the three buttons.
        final BottomDialog bottomDialog = new BottomDialog(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();
        callBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCall = new Intent();
                intentCall.setAction(Intent.ACTION_CALL);
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                intentCall.setData(Uri.parse("tel:" +EmpServiceCentreActy.empServiceItem.getTelphone()));
                getActivity().startActivity(intentCall);
                bottomDialog.dismiss();
            }
        });
        postRegisterBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager apiManagerPostReg = ApiManager.getInstance();
                // The dialog stays open until the request succeeds; if building the intent throws,
                // the error is only logged and the dialog remains visible.
                apiManagerPostReg.request(queryJobRegInfo, new AbsOnRequestListener(getActivity()) {
                    @Override
                    public void onRequestSuccess(int result, JSONObject jsonObject) {
                        try {
                            jobRegisterItem = queryJobRegInfo.getJobRegisterItem();
                            Intent intentPostRegister = new Intent(getActivity(),PostRegisterActy.class);
                            intentPostRegister.putExtra("jobRegisterItem",jobRegisterItem);
                            intentPostRegister.putExtra("assignId",empServiceId);
                            startActivity(intentPostRegister);
                            bottomDialog.dismiss();
                        }catch (Exception e){
                            HWLog.e(TAG,"onRequestSuccess方法中-------->：e为："+e);
                        }
                    }
                });
            }
        });

        cancelBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        // The MapView has to receive the fragment's pause and resume so that the Baidu map can
        // pause and resume its rendering.
        mapMV.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapMV.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed first. The cached root is then detached from its parent and
        // cleared, so a later onCreateView inflates a new view instead of reusing a view whose map
        // is gone.
        mapMV.onDestroy();
        ((ViewGroup)rootView.getParent()).removeView(rootView);
        rootView = null;//地图已销毁，再次创建视图时重新加载
        // Releases the geocoder created in initView.
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code shows a "not found" toast and leaves the map unchanged.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            CustomToast.showToast(getActivity(), "抱歉，未能找到结果");
        }else{
            // Old overlays are cleared, so each result leaves exactly one marker, and the map is
            // then centred on it.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions()
                    .position(result.getLocation())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_loaction_place)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLng(result.getLocation()));
            String strInfo = String.format("纬度：%f 经度：%f",
                     result.getLocation().latitude, result.getLocation().longitude);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the link button is handled; any other id falls through to default and does nothing.
        switch (v.getId()){
            case R.id.fjcs_btn_link:
                selectLink(empServiceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Handles the reverse-geocode callback the same way as the forward one, with one addition:
        // on success it also toasts the resolved address.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            CustomToast.showToast(getActivity(), "抱歉，未能找到结果");
        }else{
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions()
                    .position(result.getLocation())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_loaction_place)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory
                    .newLatLng(result.getLocation()));
            CustomToast.showToast(this.getActivity(), result.getAddress());
        }
    }
}

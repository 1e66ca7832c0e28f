/*
 * Shows a two-column picker dialog that fills the window from the bottom. The left LoopView lists
 * two tab labels, and the right one lists the entries for the chosen tab, taken from the global
 * config's area data. onCreate sizes the window, inflates the layout, loads the lists and then
 * wires the wheels, in that order, because initViews depends on the lists that loadAreaData fills.
 * Choosing a tab swaps the right wheel between the config's city list and country list through the
 * shared currentCities field. On confirm, the dialog closes and hands the selected tab label and
 * entry to the AreaListener.
 */
package com.gardazo.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardazo.phone.ConfigHolder;
import com.gardazo.phone.R;
import com.gardazo.phone.result.GlobalConfigResult;
import com.gardazo.phone.util.CommonUtils;
import com.gardazo.phone.util.LogUtil;
import com.gardazo.phone.widget.loopview.LoopView;
import com.gardazo.phone.widget.loopview.LoopViewListener;

import java.util.ArrayList;

public class AreaDialog extends Dialog implements View.OnClickListener {

    private AreaListener listener;
    private Context context;

    private ArrayList<String> tabNames;
    private ArrayList<String> countries;
    private ArrayList<String> cities;
    /**
     * List the right wheel currently shows, pointing at either cities or countries; the tab
     * listener, the city listener and onClick all read it, and it stays null when initViews
     * returns early.
     */
    private ArrayList<String> currentCities;

    private LoopView countryLoop;
    private LoopView cityLoop;

    private TextView cancelView;
    private TextView confirmView;

    /**
     * 点击监听
     */
    public interface AreaListener {
        void onAreaSelected(String countryName, String cityName);
    }

    public AreaDialog(Context context, AreaListener listener) {
        super(context, R.style.GardazoDialog);
        this.context = context;
        this.listener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardazo_pop_loop_view_layout);
        tabNames = new ArrayList<String>();
        countries = new ArrayList<String>();
        cities = new ArrayList<String>();

        loadAreaData();

        initViews();
    }

    /**
     * Takes both lists from the config only when both are non-empty, and only then adds the two
     * tab labels; otherwise tabNames stays empty and the lists remain the empty ones made in
     * onCreate, which makes initViews and onClick skip their work.
     */
    private void loadAreaData() {
        GlobalConfigResult result = ConfigHolder.getInstance().getGlobalConfig();
        if (null != result && null != result.mGlobalConfigInfo && null != result.mGlobalConfigInfo.mArea) {
            GlobalConfigResult.Area area = result.mGlobalConfigInfo.mArea;
            if (!CommonUtils.isEmpty(area.mCity) && !CommonUtils.isEmpty(area.mCountry)) {
                countries = area.mCountry;
                cities = area.mCity;
                tabNames.add("国内");
                tabNames.add("国外");
            }
        }
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        countryLoop = (LoopView) findViewById(R.id.gardazo_country_loop);
        cityLoop = (LoopView) findViewById(R.id.gardazo_city_loop);
        cancelView = (TextView) findViewById(R.id.gardazo_loop_cancel);
        confirmView = (TextView) findViewById(R.id.gardazo_loop_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Click handlers are attached before this check, so cancel and confirm still close the
        // dialog when there is no area data.
        if (CommonUtils.isEmpty(countries) || CommonUtils.isEmpty(cities)) {
            return;
        }

        countryLoop.setNotLoop();
        cityLoop.setNotLoop();

        countryLoop.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(int item) {
                String tabName = tabNames.get(item);
                LogUtil.log("tabName : " + tabName);
                // Label 0 maps to cities and label 1 to countries, e.g. picking item 1 shows the
                // country list; the right wheel is reset to row 0 so its index stays inside the
                // new list.
                if (TextUtils.equals(tabName, "国内")) {
                    currentCities = cities;
                } else {
                    currentCities = countries;
                }

                cityLoop.setItems(currentCities);
                cityLoop.setCurrentPosition(0);
            }
        });

        cityLoop.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(int item) {
                String cityName = currentCities.get(item);
                LogUtil.log("cityName : " + cityName);
            }
        });

        // The initial state matches tab 0: the first label is shown and the right wheel starts on
        // the city list.
        countryLoop.setItems(tabNames);
        countryLoop.setInitPosition(0);
        currentCities = cities;
        cityLoop.setItems(currentCities);
        cityLoop.setInitPosition(0);
    }

    /**
     * 设置Window
     */
    private void setupWindow() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens first; the wheel fields still hold their views, so their selections
        // can be read afterwards.
        dismiss();

        if (v == cancelView){
        } else if (v == confirmView) {
            // Empty lists mean the wheels were never filled, so no selection is reported to the
            // listener.
            if (null == listener || CommonUtils.isEmpty(countries) || CommonUtils.isEmpty(cities)) {
                return;
            }

            String cityName = currentCities.get(cityLoop.getSelectedItem());
            String countryName = tabNames.get(countryLoop.getSelectedItem());
            listener.onAreaSelected(countryName, cityName);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}

/*
 * Shows an equalizer screen for a Bluetooth device, with a three-column grid of preset tiles and a
 * horizontal row of per-band sliders. On start it sends a query through the view model. The
 * device's answer comes back through the observed EQ setting; its gains are cached as hex in
 * shared preferences, then read back. They are matched against either the cached preset config (by
 * gains, or also by mode index) or the built-in gain table, which picks the highlighted tile and
 * the slider values. Tapping a tile or dragging a slider builds a preset request and sends it
 * without acting on the result. The static maps keyed 0–9 tie each preset number to its icon, name
 * and gains.
 */
package com.beltelio.yiquapp.screenview.home.lx.equalizer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.equalizer.EqConfigInfo;
import com.beltelio.yiquapp.beaninfo.equalizer.EqConfigItemInfo;
import com.beltelio.yiquapp.beaninfo.equalizer.EqNewInfo;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.EqCacheUtil;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.Utils;
import com.jieli.bluetooth.constant.BluetoothConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.EqValueInfo;
import unnamed.LxEqualizerBinding;
import unnamed.EqPresetAdapter;
import unnamed.EqBandAdapter;
import unnamed.EqRequestFactory;
import unnamed.EqViewModel;
import unnamed.EqCustomSetting;
import unnamed.BleRequest;
import unnamed.HexUtil;
import unnamed.EqSettingInfo;
import unnamed.QueryEqRequest;
import unnamed.RequestCallback;

public class LxEqualizerActivity extends BaseActivity<LxEqualizerBinding> {
    /**
     * Tile last tapped in the grid; the click handler sets it before calling getKeyByValue, which
     * reads its name and model.
     */
    public EqNewInfo selectedInfo;

    //RecyclerView适配器
    public EqBandAdapter seekBarAdapter;

    //EQ
    public EqPresetAdapter eqAdapter;



    //RecyclerView数据集合
    public List<EqNewInfo> eqList = new ArrayList<>();

    //耳机链接地址
    public String targetDevAddress;

    /**
     * Last gains reported by the device, which are also written as hex under the
     * SP_KEY_GET_LX_EQ_VALUE preference.
     */
    public byte[] currentGains;
    /**
     * Becomes true on the first tile tap and is not reset in this class; once true, initEqInfo
     * drops model-2 reports whose mode is above 10.
     */
    public boolean eqUserChanged = false;

    // 定义映射集合
    public static final Map<Integer, Integer> iconResMap = new HashMap<Integer, Integer>() {{
        put(0, R.drawable.ic_eq_default);
        put(1, R.drawable.ic_eq_classical);
        put(2, R.drawable.ic_eq_pop);
        put(3, R.drawable.ic_eq_rock);
        put(4, R.drawable.ic_eq_jazz);
        put(5, R.drawable.ic_eq_country);
        put(6, R.drawable.ic_eq_nandiao);
        put(7, R.drawable.ic_eq_gudian);
        put(8, R.drawable.ic_eq_dianziyue);
        put(9, R.drawable.ic_eq_custom);
    }};

    /**
     * Built-in gain arrays by preset number; defaultEqSetting matches device gains against keys
     * 1–8 and treats key 9 as custom, while getKeyByValue scans every entry.
     */
    public static final Map<Integer, byte[]> gainsByModel = new HashMap<Integer, byte[]>() {{
        put(0, EqCacheUtil.EQ_GAINS_DEFAULT);
        put(1, EqCacheUtil.EQ_GAINS_CLASSIC);
        put(2, EqCacheUtil.EQ_GAINS_POP);
        put(3, EqCacheUtil.EQ_GAINS_ROCK);
        put(4, EqCacheUtil.EQ_GAINS_JAZZ);
        put(5, EqCacheUtil.EQ_GAINS_COUNTRY);
        put(6, EqCacheUtil.EQ_GAINS_NANDIAO);
        put(7, EqCacheUtil.EQ_GAINS_GUDIAN);
        put(8, EqCacheUtil.EQ_GAINS_DIANZIYUE);
        put(9, EqCacheUtil.EQ_GAINS_CUSTOM);
    }};

    /**
     * Name resource per preset number; getEqBeanName throws for any key missing here, so a config
     * item index outside 0–9 aborts whatever list is being built.
     */
    public static final Map<Integer, Integer> nameResMap = new HashMap<Integer, Integer>() {{
        put(0, R.string.eq_default);
        put(1, R.string.eq_classical);
        put(2, R.string.eq_pop);
        put(3, R.string.eq_rock);
        put(4, R.string.eq_jazz);
        put(5, R.string.eq_country);
        put(6, R.string.eq_nandiao);
        put(7, R.string.eq_gudian);
        put(8, R.string.eq_dianziyue);
        put(9, R.string.eq_custom);
    }};

    /**
     * Created in initView; the slider and tile handlers send through it, so they rely on initView
     * having run first.
     */
    public EqViewModel viewModel;

    public List<EqCustomSetting> customEqSettings;

    /**
     * Each branch builds the same EqValueInfo from the tapped preset's mode and gains and sends
     * it, so the cached config only affects how updateEqInfo rebuilds the grid afterwards.
     */
    private void setEqInfo(EqNewInfo eqInfo, int position) {
        EqConfigInfo eqConfigBean = EqCacheUtil.getEqConfigBean();

        if (eqConfigBean != null) {
            if (eqConfigBean.getModel() == 1) {
                EqValueInfo gainInfo = new EqValueInfo();
                gainInfo.setMode(eqInfo.getModel());
                gainInfo.setValue(eqInfo.getGains());
                this.saveCustomEqInfo(gainInfo);
            } else {
                EqValueInfo modelInfo = new EqValueInfo();
                modelInfo.setMode(eqInfo.getModel());
                modelInfo.setValue(eqInfo.getGains());
                this.saveCustomEqInfo(modelInfo);
            }
        } else {
            EqValueInfo defaultInfo = new EqValueInfo();
            defaultInfo.setMode(eqInfo.getModel());
            defaultInfo.setValue(eqInfo.getGains());
            this.saveCustomEqInfo(defaultInfo);
        }

        // The click handler calls this on the UI thread, so runOnUiThread inside updateEqInfo runs
        // the rebuild inline there rather than posting it.
        this.updateEqInfo(position);
    }

    // 根据EQ名称和值更新UI
    private void updateEqInfo(final int position) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                List<EqNewInfo> list = new ArrayList<>();
                EqConfigInfo eqConfigBean = EqCacheUtil.getEqConfigBean();

                if (eqConfigBean != null) {
                    if (eqConfigBean.getModel() == 1) {
                        list.addAll(LxEqualizerActivity.this.createGainEqBean(eqConfigBean, position));
                    } else {
                        list.addAll(LxEqualizerActivity.this.createModelEqBean(eqConfigBean, position));
                    }
                } else {
                    for (int model = 1; model <= 9; model++) {
                        list.add(LxEqualizerActivity.this.createEqBean(model, position + 1));
                    }
                }

                // The adapter is refreshed only when the new list differs by List.equals, so the
                // result depends on how EqNewInfo defines equals.
                if (!list.equals(LxEqualizerActivity.this.eqList)) {
                    LxEqualizerActivity.this.eqList.clear();
                    LxEqualizerActivity.this.eqList.addAll(list);
                    LxEqualizerActivity.this.eqAdapter.setNewData(LxEqualizerActivity.this.eqList);
                    LxEqualizerActivity.this.eqAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * The mode is narrowed to a byte, so values above 127 wrap to negative. The gains go in as
     * given, and the request is sent with no callback, so success or timeout is not acted on.
     */
    private void saveCustomEqInfo(EqValueInfo info) {
        BleRequest request = EqRequestFactory.PresetEqRequest((byte) info.getMode(), info.getValue());
        sendRequestAndWaitSuccess(request, null);
    }

    /**
     * The call does not block; the view model reports later through the wrapper, which forwards
     * completion or timeout only when the caller passed a non-null callback.
     */
    private void sendRequestAndWaitSuccess(@NonNull final BleRequest request,
                                           @Nullable final RequestCallback callback) {
        viewModel.sendRequest(request, new RequestCallback() {
            @Override
            public void onComplete(boolean result) {
                if (callback != null) {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    private void customEqSettingsChanged(List<EqCustomSetting> newCustomEqSettings) {
    }

    private byte[] getGains() {
        return customEqSettings.get(0).getGains();
    }

    /**
     * Builds one tile per config item, in config order. The item's index selects the name and
     * icon, its hex gain string is decoded into gains, and the item whose list position equals
     * matchingKey is marked.
     */
    private List<EqNewInfo> createModelEqBean(EqConfigInfo bean, int matchingKey) {
        List<EqNewInfo> list = new ArrayList<>();
        for (int i = 0; i < bean.getItems().size(); i++) {
            int index = bean.getItems().get(i).getIndex();
            byte[] gain = HexUtil.stringToByte(bean.getItems().get(i).getGain());
            EqNewInfo eqBean = new EqNewInfo();
            eqBean.setModel(index);
            eqBean.setName(getEqBeanName(index, this));
            eqBean.setCustom(i == matchingKey);
            eqBean.setGains(gain);
            eqBean.setNameResId(iconResMap.get(index));
            list.add(eqBean);
        }


        return list;
    }

    /**
     * Builds a tile purely from the built-in tables. For example, createEqBean(3, 3) gives the
     * rock name, icon and gains, marked as selected; any other matchingKey leaves it unmarked.
     */
    private EqNewInfo createEqBean(int model, int matchingKey) {
        EqNewInfo bean = new EqNewInfo();
        bean.setModel(model);
        bean.setName(getEqBeanName(model, this));
        bean.setCustom(model == matchingKey);
        bean.setGains(gainsByModel.get(model));
        bean.setNameResId(iconResMap.get(model));
        return bean;
    }

    /**
     * Same per-item build as createModelEqBean, but it returns an empty list when
     * CommonUtils.isEmpty reports the items as empty.
     */
    private List<EqNewInfo> createGainEqBean(EqConfigInfo bean, int matchingKey) {
        List<EqNewInfo> list = new ArrayList<>();

        if (!CommonUtils.isEmpty(bean.getItems())) {
            for (int i = 0; i < bean.getItems().size(); i++) {
                int index = bean.getItems().get(i).getIndex();
                byte[] gain = HexUtil.stringToByte(bean.getItems().get(i).getGain());

                EqNewInfo eqBean = new EqNewInfo();
                eqBean.setModel(index);
                eqBean.setName(getEqBeanName(index, this));
                eqBean.setCustom(i == matchingKey);
                eqBean.setGains(gain);
                eqBean.setNameResId(iconResMap.get(index));
                list.add(eqBean);
            }
        }

        return list;
    }

    private void setEqRecyclerView() {
        // Three columns, matching the column count passed to the item decoration below.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        binding.rvEqPreset.setLayoutManager(slm);

        // EQ
        eqAdapter = new EqPresetAdapter(this, targetDevAddress, new ArrayList<EqNewInfo>());
        binding.rvEqPreset.setAdapter(eqAdapter);
        Utils.addUnifyItemEqModeDecoration(binding.rvEqPreset, 3);

        // Order matters: getKeyByValue reads selectedInfo, so selectedInfo must be assigned first.
        // The resolved preset number picks the label. When that name is the custom preset, the
        // gains are zeroed and the slider mask is hidden so the bands can be edited; otherwise the
        // mask covers them. The sliders are then updated and a request is sent, and setEqInfo
        // issues its own request with the same mode and gains before rebuilding the grid. Example:
        // tapping the first tile named default resolves to 0.
        eqAdapter.setOnItemClickListener((adapter, view, position) -> {
            eqUserChanged = true;

            selectedInfo = eqAdapter.getItem(position);

            int index = getKeyByValue(selectedInfo.getGains(), position);
            binding.tvCurrentEq.setText(getEqBeanName(index, LxEqualizerActivity.this));
            binding.btnReset.setVisibility(View.GONE);

            selectedInfo.setCustom(true);

            if (getEqBeanName(index, LxEqualizerActivity.this).equals(getResources().getString(R.string.eq_custom))) {
                // Ten zero gains, the same band count used for the working arrays in gainSettingEq
                // and indexSettingEq.
                byte[] gains = new byte[10];
                selectedInfo.setGains(gains);
                binding.viewBandMask.setVisibility(View.GONE);
            } else {
                binding.viewBandMask.setVisibility(View.VISIBLE);
            }

            EqValueInfo eqInfo = new EqValueInfo();
            eqInfo.setValue(selectedInfo.getGains());
            eqInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);
            seekBarAdapter.updateSeekBar(eqInfo);

            sendRequestAndWaitSuccess(EqRequestFactory.PresetEqRequest((byte) selectedInfo.getModel(), selectedInfo.getGains()), null);
            setEqInfo(selectedInfo, position);
        });

    }


    // 获取EQ名称
    public static String getEqBeanName(int eqModelValue, Context context) {
        // Both a null context and an unknown preset number end in IllegalArgumentException rather
        // than a fallback name.
        if (context != null && nameResMap.containsKey(eqModelValue)) {
            return context.getString(nameResMap.get(eqModelValue));
        }

        throw new IllegalArgumentException("Unknown eqModelValue: " + eqModelValue);
    }

    @Override
    public LxEqualizerBinding getViewBinding() {
        return LxEqualizerBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initVariables() {
        super.initVariables();


        // A null intent closes the screen, but a missing or malformed address does not; the screen
        // continues with targetDevAddress left null.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }


        String address = intent.getStringExtra("lx_key_search_device_addr");


        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            setTargetDevAddress(address);
        }

    }

    private void setTargetDevAddress(String address) {
        this.targetDevAddress = address;
    }

    @Override
    public void initView() {
        super.initView();

        // The view model is created first because handlers set up in initRv and setEqRecyclerView
        // send through it.
        viewModel = new ViewModelProvider(this).get(EqViewModel.class);

        binding.titleBar.setTitle(R.string.home_equalizer, this);
        binding.titleBar.hideBottomLine();

        // The slider adapter must exist before the grid is wired, since tile clicks call
        // seekBarAdapter.updateSeekBar.
        initRv();


        setEqRecyclerView();

        // Every EQ setting the view model publishes goes through eqSettingChanged, which caches
        // the gains and rebuilds both the grid and the sliders.
        viewModel.getDeviceEqSetting().observe(
                this, bean -> { eqSettingChanged(bean);});

        // The query's device answer is expected to arrive through the LiveData observed above, not
        // through a callback.
        QueryEqRequest queryEqRequest = new QueryEqRequest((byte) 4);
        viewModel.sendRequest(queryEqRequest);


    }

    private void initRv() {


        seekBarAdapter = new EqBandAdapter(new ArrayList<>(), (index, eqValue, fromUser) -> {
            // Changes not made by the user, such as those from updateSeekBar, return here, so
            // redrawing the sliders never sends anything back to the device.
            if (!fromUser) return;

            binding.btnReset.setVisibility(View.VISIBLE);

            // All three branches send the slider's mode and values unchanged; the config check
            // does not change the request.
            EqConfigInfo bean = EqCacheUtil.getEqConfigBean();
            if (bean != null) {
                if (bean.getModel() == 1) {

                    EqValueInfo info = new EqValueInfo();
                    info.setMode(eqValue.getMode());
                    info.setValue(eqValue.getValue());
                    saveCustomEqInfo(info);

                } else {

                    EqValueInfo info = new EqValueInfo();

                    info.setMode(eqValue.getMode());
                    info.setValue(eqValue.getValue());
                    saveCustomEqInfo(info);

                }
            } else {
                EqValueInfo info = new EqValueInfo();
                info.setMode(eqValue.getMode());
                info.setValue(eqValue.getValue());
                saveCustomEqInfo(info);
            }

        });
        binding.rvEqBand.setAdapter(seekBarAdapter);
        binding.rvEqBand.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        binding.btnReset.setVisibility(View.GONE);

        binding.btnReset.setOnClickListener(v -> {
            resetEqInfo();
        });

    }

    /**
     * The zero array is sized from the value array of a fresh EqValueInfo. The zeros are shown on
     * the sliders, stored as a custom setting through the view model, and sent to the device. The
     * mode is never set, so the request carries EqValueInfo's default mode.
     */
    private void resetEqInfo() {


        EqValueInfo eqValueInfo = new EqValueInfo();
        eqValueInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);
        eqValueInfo.setValue(new byte[eqValueInfo.getValue().length]);
        seekBarAdapter.updateSeekBar(eqValueInfo);

        EqCustomSetting eqSetting = new EqCustomSetting(getResources().getString(R.string.function_equalizer_preset_custom), eqValueInfo.getValue());

        viewModel.insertEqSetting(eqSetting);
        // 保存EQ信息并更新设备
        saveCustomEqInfo(eqValueInfo);
    }

    /**
     * Observer target; it only forwards to customEqSettings, which ignores a null setting.
     */
    @SuppressLint("NewApi")
    private void eqSettingChanged(EqSettingInfo settings) {
        customEqSettings(settings);
    }

    /**
     * The gains are written to preferences before initEqInfo runs, because initEqInfo reads them
     * back from that key rather than from the setting itself.
     */
    private void customEqSettings(EqSettingInfo settings) {
        if (settings != null) {
            currentGains = settings.getGains();
            SPBelteLioUtils.getInstance().putString("SP_KEY_GET_LX_EQ_VALUE", HexUtil.bytesToHex(currentGains,false));
            initEqInfo(settings);
        }
    }


    /**
     * Dispatches on the cached config's model. Model 1 matches by gains only; model 2 also matches
     * by the reported mode index; any other model, or no config, uses the built-in table.
     */
    private void initEqInfo(EqSettingInfo eqSetting) {

        String gain;

        gain = SPBelteLioUtils.getInstance().getString("SP_KEY_GET_LX_EQ_VALUE", "");
        // Decodes what customEqSettings just stored under the same key. If that key were empty,
        // the result would depend on HexUtil.stringToByte16.
        byte[] ble_data = HexUtil.stringToByte16(gain);


        EqConfigInfo eqConfigBean = EqCacheUtil.getEqConfigBean();
        if (eqConfigBean != null) {

            //gain
            if (eqConfigBean.getModel() == 1) {

                gainSettingEq(eqConfigBean, ble_data);

                //index
            } else if (eqConfigBean.getModel() == 2) {
                int mode;
                mode = eqSetting.getMode();
                // After a user tap, model-2 reports with a mode above 10 leave the grid and
                // sliders as they are.
                if (eqUserChanged && eqSetting.getMode() > 10) {
                    return;
                } else {
                    indexSettingEq(eqConfigBean, mode, ble_data);


                }
            } else {
                defaultEqSetting(ble_data);

            }
        } else {
            defaultEqSetting(ble_data);

        }
    }

    /**
     * The first built-in preset among 1–8 whose gains equal the reported bytes is taken. With no
     * match, preset 9 (custom) is used with the raw bytes. Example: bytes equal to EQ_GAINS_POP
     * give matchingKey 2 and the pop tile marked.
     */
    private void defaultEqSetting(byte[] eqInfoValue) {


        int matchingKey = -1;
        for (int i = 1; i <= 8; i++) {
            if (Arrays.equals(eqInfoValue, gainsByModel.get(i))) {
                matchingKey = i;
                break;
            }
        }

        // 如果没有找到匹配项，则使用自定义模式
        if (matchingKey == -1) {
            matchingKey = 9;
        }

        // 根据匹配的键获取最终EQ值
        byte[] finalEqValue = (matchingKey == 9) ? eqInfoValue : gainsByModel.get(matchingKey);


        int finalKey = -1;
        // This search covers every key, 0 and 9 included. For a custom match, finalKey stays -1
        // unless the raw bytes equal some table entry, and then the sliders get the raw bytes
        // directly.
        for (Map.Entry<Integer, byte[]> entry : gainsByModel.entrySet()) {
            int key = entry.getKey();
            byte[] eqValues = entry.getValue();

            if (Arrays.equals(eqValues, finalEqValue)) {
                finalKey = key;
                break;
            }
        }


        // 构建并填充eqList
        List<EqNewInfo> eqList = new ArrayList<>();
        // Tiles are built for models 1–9, so preset 0 never appears in this grid, and the tile at
        // list index k holds model k+1.
        for (int j = 1; j <= 9; j++) {

            EqNewInfo eqInfo = createEqBean(j, matchingKey);

            eqList.add(eqInfo);
        }

        if (matchingKey == 9) {
            // The reset button appears only for non-zero custom gains, since an all-zero custom
            // setting has nothing to reset.
            if (!Utils.isAllZeroEqValue(eqInfoValue)) {
                binding.btnReset.setVisibility(View.VISIBLE);
            }
            binding.viewBandMask.setVisibility(View.GONE);

            // matchingKey - 1 turns preset number 9 into list index 8. The custom tile is taken
            // out, given the device's bytes, marked, and put back at the same index.
            EqNewInfo info = eqList.get(matchingKey - 1);
            eqList.remove(info);
            info.setGains(eqInfoValue);
            info.setCustom(true);


            info.setModel(matchingKey);

            eqList.add(matchingKey - 1, info);


        }

        // 更新UI
        initEqList(eqList);

        // 更新均衡器_adapter
        EqValueInfo eqInfo = new EqValueInfo();
        eqInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);

        if (finalKey != -1) {
            eqInfo.setValue(gainsByModel.get(finalKey));
        } else {
            eqInfo.setValue(eqInfoValue);
        }

        seekBarAdapter.updateSeekBar(eqInfo);
    }


    /**
     * The list is handed to the adapter without updating the eqList field, so updateEqInfo later
     * compares its rebuild against eqList, not against what is shown.
     */
    private void initEqList(List<EqNewInfo> list) {
        eqAdapter.setNewData(list);
        eqAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the config items in order and decodes each non-empty hex gain. An item with an empty
     * gain reuses the previous item's decoded array, or ten zeros for the first item. The first
     * item whose gains equal the device bytes is marked. The positions of items named custom and
     * default are recorded, the last one winning if several share a name.
     */
    private void gainSettingEq(EqConfigInfo eqConfigBean, byte[] ble_data) {
        List<EqConfigItemInfo> eqConfigItemBeanList = eqConfigBean.getItems();

        int checkedIndex = -1;


        List<EqNewInfo> list = new ArrayList<>();

        byte[] finalEqValue = new byte[10];
        byte[] eqValues = new byte[10];

        boolean eqValueFound = false;

        int customIndex = -1;

        int customMark = -1;

        int defaultIndex = -1;


        int index;
        String name = "";


        for (int i = 0; i < eqConfigItemBeanList.size(); i++) {


            EqNewInfo eqInfo = new EqNewInfo();

            String gain = "";


            gain = eqConfigItemBeanList.get(i).getGain();
            index = eqConfigItemBeanList.get(i).getIndex();

            name = getEqBeanName(index, this);


            if (!TextUtils.isEmpty(gain)) {

                eqValues = HexUtil.stringToByte(gain);

            }

            // eqValueFound makes the first equal item win; later items with the same gains stay
            // unmarked.
            if (!eqValueFound && Arrays.equals(eqValues, ble_data)) {
                finalEqValue = eqValues;


                checkedIndex = i;
                eqValueFound = true;
            }

            if (name.equals(getResources().getString(R.string.eq_custom))) {

                customIndex = i;
                customMark = i;

            }

            if (name.equals(getResources().getString(R.string.eq_default))) {
                defaultIndex = i;
            }


            eqInfo.setName(name);


            eqInfo.setModel(index);


            // checkedIndex changes only in the iteration where the match is found, so exactly the
            // matching item gets true.
            boolean check = checkedIndex == i;
            eqInfo.setCustom(check);

            eqInfo.setGains(eqValues);

            eqInfo.setNameResId(iconResMap.get(index));


            eqInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);


            list.add(eqInfo);

        }

        //处理自定义逻辑 ，如果有自定义如何如何
        if (!eqValueFound && customMark != -1) {


            if (!Utils.isAllZeroEqValue(ble_data)) {
                binding.btnReset.setVisibility(View.VISIBLE);
            }

            binding.viewBandMask.setVisibility(View.GONE);


            //从自定义的eqvalue 获取
            EqNewInfo info = list.get(customIndex);
            list.remove(info);
            info.setGains(ble_data);
            info.setCustom(true);
            list.add(customIndex, info);

            finalEqValue = ble_data;
        } else if (!eqValueFound && customMark == -1 && defaultIndex != -1) {
            //如果配置文件没有提供自定义，则使用默认的识别数据
            EqNewInfo defInfo = list.get(defaultIndex);
            list.remove(defInfo);
            defInfo.setGains(ble_data);
            defInfo.setCustom(true);
            list.add(defaultIndex, defInfo);

            finalEqValue = ble_data;

        }


        initEqList(list);


        //均衡器_adapter
        EqValueInfo eqInfo = new EqValueInfo();
        eqInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);

        if (finalEqValue != null) {
            eqInfo.setValue(finalEqValue);
        } else {
            eqInfo.setValue(eqValues);
        }

        seekBarAdapter.updateSeekBar(eqInfo);
    }


    /**
     * Works like gainSettingEq, except an item also matches when its index equals the reported
     * mode. Either condition marks the first such item. Example: reported mode 3 with item indices
     * 0, 1, 2, 3 marks the item with index 3 and shows its configured gains, even if they differ
     * from the device bytes.
     */
    private void indexSettingEq(EqConfigInfo eqConfigBean, int model, byte[] ble_data) {
        List<EqConfigItemInfo> eqConfigItemBeanList = eqConfigBean.getItems();

        int checkedIndex = -1;


        List<EqNewInfo> list = new ArrayList<>();

        byte[] finalEqValue = new byte[10];
        byte[] eqValues = new byte[10];

        boolean eqValueFound = false;

        int customIndex = -1;

        int customModel = -1;

        int customMark = -1;

        int defaultModel = -1;

        int defaultIndex = -1;


        int index = -1;
        String name = "";


        for (int i = 0; i < eqConfigItemBeanList.size(); i++) {


            EqNewInfo eqInfo = new EqNewInfo();

            String gain = "";


            gain = eqConfigItemBeanList.get(i).getGain();
            index = eqConfigItemBeanList.get(i).getIndex();

            name = getEqBeanName(index, this);


            if (!TextUtils.isEmpty(gain)) {

                eqValues = HexUtil.stringToByte(gain);

            }


            // The mode test comes first in the condition, so a mode match wins even when an
            // earlier item's gains equal the device bytes later in the walk.
            if (!eqValueFound && (model == index || Arrays.equals(eqValues, ble_data))) {
                finalEqValue = eqValues;

                checkedIndex = i;
                eqValueFound = true;
            }

            if (name.equals(getResources().getString(R.string.eq_custom))) {

                customIndex = i;
                customModel = index;
                customMark = i;

            }

            if (name.equals(getResources().getString(R.string.eq_default))) {
                defaultModel = index;
                defaultIndex = i;
            }


            eqInfo.setName(name);


            eqInfo.setModel(index);


            boolean check = checkedIndex == i;
            eqInfo.setCustom(check);

            eqInfo.setGains(eqValues);

            eqInfo.setNameResId(iconResMap.get(index));


            eqInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);


            list.add(eqInfo);

        }

        //处理自定义逻辑 ，如果有自定义如何如何
        if (!eqValueFound && customMark != -1) {


            if (!Utils.isAllZeroEqValue(ble_data)) {
                binding.btnReset.setVisibility(View.VISIBLE);
            }

            binding.viewBandMask.setVisibility(View.GONE);


            //从自定义的eqvalue 获取
            EqNewInfo info = list.get(customIndex);
            list.remove(info);
            info.setGains(ble_data);
            info.setCustom(true);


            // The custom item keeps its own config index as its model; only its gains and mark
            // change.
            info.setModel(customModel);
            list.add(customIndex, info);

            finalEqValue = ble_data;
        } else if (!eqValueFound && customMark == -1 && defaultIndex != -1) {
            //如果配置文件没有提供自定义，则使用默认的识别数据
            EqNewInfo defInfo = list.get(defaultIndex);
            list.remove(defInfo);
            defInfo.setGains(ble_data);
            defInfo.setCustom(true);


            // The default fallback likewise keeps the default item's config index as its model
            // while taking the device bytes.
            defInfo.setModel(defaultModel);

            list.add(defaultIndex, defInfo);

            finalEqValue = ble_data;

        }


        initEqList(list);


        //均衡器_adapter
        EqValueInfo eqInfo = new EqValueInfo();
        eqInfo.setFreqs(BluetoothConstant.DEFAULT_EQ_FREQS);

        if (finalEqValue != null) {
            eqInfo.setValue(finalEqValue);
        } else {
            eqInfo.setValue(eqValues);
        }

        seekBarAdapter.updateSeekBar(eqInfo);
    }

    // 按增益值查找预设模式；默认增益不在首位时视为自定义
    private Integer getKeyByValue(byte[] value, int position) {

        if (position == 0 && selectedInfo.getName().equals(getResources().getString(R.string.eq_default))) {
            return 0;
        }

        Integer namePos = selectedInfo.getModel();
        // The first equal entry found in the map's iteration ends the scan; with no equal entry,
        // the tile's model is returned unchanged.
        for (Map.Entry<Integer, byte[]> entry : gainsByModel.entrySet()) {
            if (Arrays.equals(entry.getValue(), value)) {
                namePos = entry.getKey();
                if (Arrays.equals(EqCacheUtil.EQ_GAINS_DEFAULT, value)) {
                    if (position != 0)
                        namePos = 9;
                }

                break;
            }
        }
        return namePos;
    }
}

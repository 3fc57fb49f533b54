package com.beltelio.yiquapp.beaninfo.adconfig;

import com.beltelio.yiquapp.network.base.BaseResponse;

import java.util.List;

/**
 * The ad-config reply.
 */
public class AdConfigInfo extends BaseResponse<List<AdConfigInfoData>> {
}

package com.beltelio.yiquapp.beaninfo.sleep;

import com.beltelio.yiquapp.network.base.BaseResponse;

import java.util.List;

/**
 * The sleep-music tab reply.
 */
public class ResponseTabInfo extends BaseResponse<List<SleepTabItemInfo>> {
}

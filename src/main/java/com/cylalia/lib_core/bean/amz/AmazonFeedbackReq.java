package com.cylalia.lib_core.bean.amz;

public class AmazonFeedbackReq {

}

// Stand-in for the htsmart wristband2 SDK (not served): a type the other generation's data service
// contract names; no member of it is called in the build.
package com.htsmart.wristband2.bean.data;

public class SleepData {
}

/*
 * A pure constant holder with nine string keys and one int, RECORDER_ING = 3, and no logic here
 * reads any of them.
 */
package com.iflytek.msc.business.interfaces;

/**
 * 以常量的形式定义所使用的自定义参数
 */
public class RecognizerIntent {
	/**
	 * Key spellings mix underscores and dots (record_id, rec.seged), so writers and readers must
	 * use these constants rather than retyped literals.
	 */
	public static final String EXT_RECORD_ID = "record_id";
	public static final String EXT_SAMPLE_RATE = "sample_rate";
	public static final int RECORDER_ING = 3;
	public static final String RECORDSEGEND = "rec.seged";
	public static final String RECORDSEGSPEAKER = "recordsegspeaker";
	public static final String RECORDSEGBG = "rec.segbg";
	public static final String RECORDSEGCOUNT = "rec.count";
	public static final String RECTEL = "rec.tel";
	public static final String RECORDSEGSEQ = "recordsegseq";
	public static final String RECORD_TYPE = "record_type";
}

/*
 * Pairs each face marker that can appear in message text with a drawable by position. Both arrays
 * hold 41 entries. The number inside each marker matches the suffix of its drawable's name.
 */
package com.nordenex.mc.king.util;

import com.nordenex.mc.king.R;

/**
 * 表情：FACE_TEXTS[i] 为消息中的表情文字，对应 FACE_RES_IDS[i] 的图片
 */
public class FaceUtil {
	/**
	 * Marker numbers skip values, so a position can't be computed from the number. For example,
	 * "[表情12]" sits at index 4 and pairs with face_2012_12, also at index 4.
	 */
	public static final String[] FACE_TEXTS = {
			"[表情04]", "[表情05]", "[表情09]", "[表情11]", "[表情12]", "[表情13]", "[表情15]",
			"[表情17]", "[表情20]", "[表情21]", "[表情22]", "[表情24]", "[表情25]", "[表情28]",
			"[表情31]", "[表情33]", "[表情34]", "[表情35]", "[表情36]", "[表情37]", "[表情38]",
			"[表情41]", "[表情42]", "[表情43]", "[表情44]", "[表情45]", "[表情46]", "[表情47]",
			"[表情48]", "[表情49]", "[表情50]", "[表情51]", "[表情52]", "[表情53]", "[表情54]",
			"[表情55]", "[表情56]", "[表情57]", "[表情58]", "[表情59]", "[表情60]" };
	/**
	 * Adding or removing an entry here without the same change at the same position in FACE_TEXTS
	 * shifts every later pair.
	 */
	public static final int[] FACE_RES_IDS = {
			R.drawable.face_2012_04, R.drawable.face_2012_05, R.drawable.face_2012_09, R.drawable.face_2012_11,
			R.drawable.face_2012_12, R.drawable.face_2012_13, R.drawable.face_2012_15, R.drawable.face_2012_17,
			R.drawable.face_2012_20, R.drawable.face_2012_21, R.drawable.face_2012_22, R.drawable.face_2012_24,
			R.drawable.face_2012_25, R.drawable.face_2012_28, R.drawable.face_2012_31, R.drawable.face_2012_33,
			R.drawable.face_2012_34, R.drawable.face_2012_35, R.drawable.face_2012_36, R.drawable.face_2012_37,
			R.drawable.face_2012_38, R.drawable.face_2012_41, R.drawable.face_2012_42, R.drawable.face_2012_43,
			R.drawable.face_2012_44, R.drawable.face_2012_45, R.drawable.face_2012_46, R.drawable.face_2012_47,
			R.drawable.face_2012_48, R.drawable.face_2012_49, R.drawable.face_2012_50, R.drawable.face_2012_51,
			R.drawable.face_2012_52, R.drawable.face_2012_53, R.drawable.face_2012_54, R.drawable.face_2012_55,
			R.drawable.face_2012_56, R.drawable.face_2012_57, R.drawable.face_2012_58, R.drawable.face_2012_59,
			R.drawable.face_2012_60 };
}

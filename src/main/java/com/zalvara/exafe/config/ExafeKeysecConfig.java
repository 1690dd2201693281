/*
 * Static store of keypad settings. It holds key label tables for the number, English, Korean and
 * symbol layouts, fixed labels, flag names and modes, and mutable colour and image names.
 * initUIType fills the colour and image fields for a KeypadUIType, and the static block runs it
 * with GREY at class load, so readers see a full theme before any caller picks one. A later
 * initUIType call overwrites these shared values for every reader.
 */
package com.zalvara.exafe.config;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.core.Tool_App;

public class ExafeKeysecConfig {

	/**
	 * The number and char type codes differ (1 and 2), so a type code tells the two layouts apart.
	 */
	public static final int keypadNumType = 1;
	public static final int keypadNumMode = 1;
	public static final int keypadCharType = 2;


	// number_s
	public static final String[] numberKeys = {"1", "2", "3", "4", "5",
			"6", "7", "8", "9", "0"
	};
	/**
	 * Same ten digits in the same order as numberKeys, kept as a separate array.
	 */
	public static final String[] numberKeysAlt = {"1", "2", "3", "4", "5", // number_d
			"6", "7", "8", "9", "0"
	};
	// char_s
	public static final String[] qwertyRow1Lower =     {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"}; // 반드시 lowercase
	public static final String[] qwertyRow2Lower =     {"a", "s", "d", "f", "g", "h", "j", "k", "l"};// 반드시 lowercase
	public static final String[] qwertyRow3Lower =     {"z", "x", "c", "v", "b", "n", "m"};              // 반드시 lowercase

	// char_d
	public static final String[] koreanRow1 =          {"ㅂ", "ㅈ", "ㄷ", "ㄱ", "ㅅ", "ㅛ", "ㅕ", "ㅑ", "ㅐ", "ㅔ"};
	/**
	 * The Korean rows have the same lengths as the English rows (10, 9, 7), so the key at a given
	 * row and index lines up across layouts.
	 */
	public static final String[] koreanRow2 =          {"ㅁ", "ㄴ", "ㅇ", "ㄹ", "ㅎ", "ㅗ", "ㅓ", "ㅏ", "ㅣ"};
	public static final String[] koreanRow3 =          {"ㅋ", "ㅌ", "ㅊ", "ㅍ", "ㅠ", "ㅜ", "ㅡ"};
	public static final String[] upperRow1 =           {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"}; // 반드시 대문자
	public static final String[] upperRow2 =           {"A", "S", "D", "F", "G", "H", "J", "K", "L"};// 반드시 대문자
	public static final String[] upperRow3 =           {"Z", "X", "C", "V", "B", "N", "M"};              // 반드시 대문자
	/**
	 * The first five consonants are replaced by their doubled forms and the last two vowels by ㅒ
	 * and ㅖ; the middle three entries repeat the unshifted row.
	 */
	public static final String[] koreanRow1Shifted =   {"ㅃ", "ㅉ", "ㄸ", "ㄲ", "ㅆ", "ㅛ", "ㅕ", "ㅑ", "ㅒ", "ㅖ"};
	// char_alt
	public static final String[] koreanRow2Alt =       {"ㅁ", "ㄴ", "ㅇ", "ㄹ", "ㅎ", "ㅗ", "ㅓ", "ㅏ", "ㅣ"};
	/**
	 * koreanRow2Alt and koreanRow3Alt match koreanRow2 and koreanRow3 entry for entry, since those
	 * rows have no shifted forms.
	 */
	public static final String[] koreanRow3Alt =       {"ㅋ", "ㅌ", "ㅊ", "ㅍ", "ㅠ", "ㅜ", "ㅡ"};
	// symbol
	public static final String[] symbolsRow1 =         {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")"};
	/**
	 * Backslash and double quote are escaped in source, so each entry is still one character; the
	 * four symbol rows hold 10, 10, 9 and 3 keys.
	 */
	public static final String[] symbolsRow2 =         {"-", "=", "+", "{", "}", "[", "]", "\\", ":", ";"};
	public static final String[] symbolsRow3 =         {"'", "\"", "<", ">", ".", ",", "/", "?", "|"};
	public static final String[] symbolsRow4 =         {"~", "`", "_"};

	/**
	 * Colour fields hold "#RRGGBB" strings. They start empty and are filled by initUIType, because
	 * these initializers run in textual order before the static block below.
	 */
	public static String keypadBgColor = "";
	public static String separatorColor = "";
	public static String inverseTextColor = "";
	public static String dividerColor = "";
	public static String keyFocusColor = "";

	public static String disabledTextColor = "";
	public static String keypadTextColor = "";

	public static String infoTextColor = "";

	public static String overlayTextColor = "";
	/**
	 * Image fields hold resource names, not paths, and are set after the theme switch in
	 * initUIType.
	 */
	public static String popupBgImage = "";

	/** Input **/
	public static String displayTextColor = "";
	public static String inputTextColor = "";
	public static String placeholderColor = "";
	public static String accentColor = "";

	/** Hint **/
	public static String strokeGreyColor = "";
	/**
	 * Shared by all keypads and read through getHintMsg.
	 */
	public static String hintMsg = "";

	/**
	 * Hints start in TITLE mode until a caller changes this field.
	 */
	public static HintMode hintDisplayMode = HintMode.TITLE;

	/** Key **/
	public static float keyTextSize = 20.0f;
	/**
	 * Number keys use their own text size, separate from keyTextSize.
	 */
	public static float numKeyTextSize = 20.0f;
	public static String keyTextColor = "";
	public static String keyPressedTextColor = "";
	public static String keyBorderColor = "";
	public static String keyBgColor = "";
	public static String keyPressedBgColor = "";

	/** Dialog **/
	public static String whiteColor = "";
	public static float hintTextSize = 16.0f;
	/**
	 * Converted from dp to pixels once at class load, and not recomputed afterwards.
	 */
	public static int titlePaddingPx = Tool_App.dpToPx(17.5f);
	public static String titleIconName = "";

	/** Popup **/
	public static String popupBorderColor = "";

	public static String getHintMsg() {
		return hintMsg;
	}

	public static final int KEY_LISTENER_OFF = 0;
	public static final int KEY_LISTENER_ON = 1;

	public static final int LAYOUT_KEY_5 = 5;

	public static final int MAX_DIGITS = 7;

	public static String blankIconImage = "";
	public static String numResetImage = "";
	public static String numDeleteImage = "";
	public static String keyboardNumResetImage = "";
	public static String keyboardNumDeleteImage = "";

	public static String resetImage = "";
	public static String deleteImage = "";
	public static String shiftImage = "";

	/**
	 * Folder prefix for the shared keypad images.
	 */
	public static String imageBasePath = "com/zalvara/exafe/keysec/res/images/common/";

	/**
	 * The three mode codes are 1, 2 and 3 and are distinct, so a mode can be tested by equality.
	 */
	@Keep
	public static final int KEYSEC_LITE_MODE = 1;

	@Keep
	public static final int KEYSEC_STANDARD_MODE = 2;

	@Keep
	public static final int KEYSEC_ENTERPRISE_MODE = 3;

	/**
	 * Selects which key rows are shown: lowercase, uppercase or symbols.
	 */
	public enum KeyCaseMode {
		ENG_LOWER, // 영문 소문자
		ENG_UPPER, // 영문 대문자
		SPECIAL; // 특수기호
	}

	public enum HintMode {
		NONE, MIN, MAX, MINMAX, TITLE, CUSTOM;
	}

	public enum KeypadKind {
		NUM_KEYPAD, CHAR_KEYPAD;
	}

	@Keep
	public enum KeypadUIType {
		YELLOW, BLUE, GREEN, RED, GREY;
	}

	/**
	 * Label strings that mark special keys; spaceKeyLabel is a single space character rather than
	 * a word.
	 */
	public static final String enterKeyLabel = "ENTER";
	public static final String deleteKeyLabel = "DELETE";
	public static final String resetKeyLabel = "RESET";
	public static final String cancelKeyLabel = "CANCEL";
	public static final String blankKeyLabel = "BLANK";
	public static final String spaceKeyLabel = " ";
	public static final String shiftKeyLabel = "SHIFT";
	public static final String specialKeyLabel = "SPECIAL";

	/**
	 * Names under which keypad options are passed; the writer and the reader must use the same
	 * string.
	 */
	public static final String keypadEncFlag = "KEYPAD_ENC_FLAG";
	public static final String keypadModeFlag = "KEYPAD_MODE_FLAG";
	public static final String keypadTitle = "KEYPAD_TITLE";
	public static final String keypadDesc = "KEYPAD_DESC";
	public static final String keypadMin = "KEYPAD_MIN";
	public static final String keypadMax = "KEYPAD_MAX";
	public static final String keypadTagId = "KEYPAD_TAG_ID";

	/**
	 * These text values equal the matching resetKeyLabel, deleteKeyLabel and enterKeyLabel
	 * strings.
	 */
	public static final String resetKeyText = "RESET";
	public static final String deleteKeyText = "DELETE";
	public static final String enterKeyText = "ENTER";
	/**
	 * 1000 ms, that is one second.
	 */
	public static final int timeoutMillis = 1000;

	public static final int layoutRows = 2;
	public static final int hintLines = 2;

	/**
	 * specialFlag and showTitleFlag are 2 while the other flags are 1, so compare each option with
	 * its own constant.
	 */
	public static final int enabledFlag = 1;
	public static final int showHintFlag = 1;

	public static final int showTitleFlag = 2;
	public static final int showDescFlag = 1;
	public static final int maskedFlag = 1;
	public static final int specialFlag = 2;
	public static final int shiftFlag = 1;

	static {
		// Runs after all field initializers above, so the empty defaults cannot overwrite GREY's
		// values; moving this block above the fields would leave them empty.
		initUIType(KeypadUIType.GREY);
	}

	@Keep
	public static void setHintMsg(String hintMsg) {
        ExafeKeysecConfig.hintMsg = hintMsg;
	}

	/**
	 * Sets the colours shared by every theme first, then the per-theme colours, then the image
	 * names, and finally keyFocusColor.
	 */
	@Keep
	public static void initUIType(KeypadUIType type) {

		ExafeKeysecConfig.separatorColor = "#C4C5B4";
		ExafeKeysecConfig.dividerColor = "#4E525D";

		ExafeKeysecConfig.strokeGreyColor = "#818181";
		ExafeKeysecConfig.popupBorderColor = "#4e525d";

		ExafeKeysecConfig.whiteColor = "#ffffff";
		ExafeKeysecConfig.overlayTextColor = "#ffffff";

		// Switching on a null type throws NullPointerException. Every current enum value has its
		// own case, so default runs only for a value added later.
		switch (type) {
			case RED:
				ExafeKeysecConfig.keypadBgColor = "#FEEEEE";

				ExafeKeysecConfig.keypadTextColor = "#7E6D5E";
				ExafeKeysecConfig.disabledTextColor = "#AAAAAA";
				ExafeKeysecConfig.inverseTextColor = "#ffffff";

				ExafeKeysecConfig.displayTextColor = "#ffffff";
				ExafeKeysecConfig.inputTextColor = "#ffffff";
				ExafeKeysecConfig.placeholderColor = "#AAAAAA";
				ExafeKeysecConfig.accentColor = "#FF9796";
				ExafeKeysecConfig.keyFocusColor = "#473e3f";

				ExafeKeysecConfig.infoTextColor = "#ffffff";
				ExafeKeysecConfig.keyBgColor = "#473e3f";
				ExafeKeysecConfig.keyPressedTextColor = "#09101a";
				ExafeKeysecConfig.keyTextColor = "#ffffff";
				ExafeKeysecConfig.keyBorderColor = "#473e3f";
				ExafeKeysecConfig.keyPressedBgColor = "#4e525e";

				ExafeKeysecConfig.blankIconImage = "custom_blank_img";
				break;

			case GREEN:
				ExafeKeysecConfig.keypadBgColor = "#DEE3CC";

				ExafeKeysecConfig.keypadTextColor = "#515547";
				ExafeKeysecConfig.disabledTextColor = "#AAAAAA";
				ExafeKeysecConfig.inverseTextColor = "#ffffff";

				ExafeKeysecConfig.displayTextColor = "#7e6e5e";
				ExafeKeysecConfig.inputTextColor = "#7e6e5e";
				ExafeKeysecConfig.placeholderColor = "#AAAAAA";
				ExafeKeysecConfig.accentColor = "#4FB234";
				ExafeKeysecConfig.keyFocusColor = "#589b17";

				ExafeKeysecConfig.infoTextColor = "#485345";
				ExafeKeysecConfig.keyBgColor = "#589b17";
				ExafeKeysecConfig.keyPressedTextColor = "#09101a";
				ExafeKeysecConfig.keyTextColor = "#ffffff";
				ExafeKeysecConfig.keyBorderColor = "#589b17";
				ExafeKeysecConfig.keyPressedBgColor = "#2f362c";

				ExafeKeysecConfig.blankIconImage = "custom_blank_img";
				break;

			case YELLOW:
				ExafeKeysecConfig.keypadBgColor = "#e5dac6";

				ExafeKeysecConfig.keypadTextColor = "#7f6d5f";
				ExafeKeysecConfig.disabledTextColor = "#AAAAAA";
				ExafeKeysecConfig.inverseTextColor = "#ffffff";

				ExafeKeysecConfig.displayTextColor = "#7e6e5e";
				ExafeKeysecConfig.inputTextColor = "#7e6e5e";
				ExafeKeysecConfig.placeholderColor = "#AAAAAA";
				ExafeKeysecConfig.accentColor = "#e3be18";
				ExafeKeysecConfig.keyFocusColor = "#535458";

				ExafeKeysecConfig.infoTextColor = "#515558";
				ExafeKeysecConfig.keyBgColor = "#535458";
				ExafeKeysecConfig.keyPressedTextColor = "#09101a";
				ExafeKeysecConfig.keyTextColor = "#ffffff";
				ExafeKeysecConfig.keyBorderColor = "#535458";
				ExafeKeysecConfig.keyPressedBgColor = "#4e525e";
				break;

			case BLUE:
				ExafeKeysecConfig.keypadBgColor = "#CDE0EE";

				ExafeKeysecConfig.keypadTextColor = "#455054";
				ExafeKeysecConfig.disabledTextColor = "#AAAAAA";
				ExafeKeysecConfig.inverseTextColor = "#ffffff";

				ExafeKeysecConfig.displayTextColor = "#ffffff";
				ExafeKeysecConfig.inputTextColor = "#ffffff";
				ExafeKeysecConfig.placeholderColor = "#AAAAAA";
				ExafeKeysecConfig.accentColor = "#619EF1";
				ExafeKeysecConfig.keyFocusColor = "#00a6e2";

				ExafeKeysecConfig.infoTextColor = "#ffffff";
				ExafeKeysecConfig.keyBgColor = "#00a6e2";
				ExafeKeysecConfig.keyPressedTextColor = "#09101a";
				ExafeKeysecConfig.keyTextColor = "#ffffff";
				ExafeKeysecConfig.keyBorderColor = "#00a6e2";
				ExafeKeysecConfig.keyPressedBgColor = "#455054";
				break;

			case GREY:
				ExafeKeysecConfig.keypadBgColor = "#EDEDED";

				ExafeKeysecConfig.keypadTextColor = "#666666";
				ExafeKeysecConfig.disabledTextColor = "#AAAAAA";
				ExafeKeysecConfig.inverseTextColor = "#ffffff";

				ExafeKeysecConfig.displayTextColor = "#FFFFFF";
				ExafeKeysecConfig.inputTextColor = "#FFFFFF";
				ExafeKeysecConfig.placeholderColor = "#AAAAAA";
				ExafeKeysecConfig.accentColor = "#BBBBBB";
				ExafeKeysecConfig.keyFocusColor = "#473e3f";

				ExafeKeysecConfig.infoTextColor = "#ffffff";
				ExafeKeysecConfig.keyBgColor = "#473e3f";
				ExafeKeysecConfig.keyPressedTextColor = "#09101a";
				ExafeKeysecConfig.keyTextColor = "#ffffff";
				ExafeKeysecConfig.keyBorderColor = "#473e3f";
				ExafeKeysecConfig.keyPressedBgColor = "#4e525e";

				ExafeKeysecConfig.blankIconImage = "custom_blank_img";
				break;

			default:
				ExafeKeysecConfig.keypadBgColor = "#e5dac6";

				ExafeKeysecConfig.keypadTextColor = "#7f6d5f";
				ExafeKeysecConfig.disabledTextColor = "#AAAAAA";
				ExafeKeysecConfig.inverseTextColor = "#ffffff";

				ExafeKeysecConfig.displayTextColor = "#7e6e5e";
				ExafeKeysecConfig.inputTextColor = "#7e6e5e";
				ExafeKeysecConfig.placeholderColor = "#AAAAAA";
				ExafeKeysecConfig.accentColor = "#e3be18";
				ExafeKeysecConfig.keyFocusColor = "#000000";

				ExafeKeysecConfig.infoTextColor = "#515558";
				ExafeKeysecConfig.keyBgColor = "#535458";
				ExafeKeysecConfig.keyPressedTextColor = "#09101a";
				ExafeKeysecConfig.keyTextColor = "#ffffff";
				ExafeKeysecConfig.keyBorderColor = "#535458";
				ExafeKeysecConfig.keyPressedBgColor = "#4e525e";
				break;
		}

	// initial values
		ExafeKeysecConfig.numDeleteImage = "btn_num_del";
		// Set after the switch, so these image names are the same whatever theme is passed.
		ExafeKeysecConfig.numResetImage = "btn_num_reset";
		ExafeKeysecConfig.keyboardNumResetImage = "btn_kb_num_reset";
		ExafeKeysecConfig.keyboardNumDeleteImage = "btn_kb_num_del";
		ExafeKeysecConfig.popupBgImage = "popup_bg";

		ExafeKeysecConfig.deleteImage = "btn_del";
		ExafeKeysecConfig.resetImage = "btn_reset";
		ExafeKeysecConfig.shiftImage = "btn_shift";

		ExafeKeysecConfig.blankIconImage = "ico_blank";

		ExafeKeysecConfig.titleIconName = "title_icon";

		// keyFocusColor ends equal to keyBorderColor for every theme, replacing the value set in
		// the switch; BLUE, for example, gives "#00a6e2".
		ExafeKeysecConfig.keyFocusColor = ExafeKeysecConfig.keyBorderColor;
	}
}

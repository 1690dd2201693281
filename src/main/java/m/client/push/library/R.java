package m.client.push.library;

public final class R {
	public static final class style {
		public static int Theme_Transparent_Permission=0x7f1201e5;
	};
	public static final class string {
		public static int mcore_push_notice_button=0x7f1100b8;
		public static int mcore_push_notice_contents=0x7f1100b9;
		public static int mcore_push_notice_title=0x7f1100ba;
		public static int mcore_push_permission_close=0x7f1100bb;
		public static int mcore_push_permission_confirm=0x7f1100bc;
		public static int mcore_push_permission_setting=0x7f1100bd;
	};
};

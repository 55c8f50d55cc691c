package com.solralio.api;

public final class R {
	public static final class layout {
		public static final int main = 2131427374;
		public static final int message = 2131427378;
	}

	public static final class drawable {
		public static final int icon = 2131165557;
		public static final int icon_notification_asterisk = 2131165558;
		public static final int icon_notification_asterisk_hdpi = 2131165559;
	}

	public static final class string {
		public static final int app_name = 2131558443;
		
		public static final int bt_not_enabled_leaving = 2131558454;
		
		public static final int not_connected = 2131558653;
		public static final int title_connecting = 2131558749;
		public static final int title_connected_to = 2131558748;
		
		public static final int select_device = 2131558711;
		public static final int none_found = 2131558651;
		public static final int none_paired = 2131558652;

		public static final int title_other_devices = 2131558751;
		public static final int title_paired_devices = 2131558752;
		public static final int title_not_connected = 2131558750;

		public static final int scanning = 2131558707;
		public static final int button_scan = 2131558456;
		public static final int connect = 2131558540;
		public static final int send = 2131558713;
		
		public static final int discoverable = 2131558560;

	}
}

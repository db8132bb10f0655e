package com.ixdetro.umeng.update;

public final class R {
	public static final class color {
		public static final int tb_munion_item_force=0x7f0c0184;
	}
	public static final class drawable {
		public static final int tb_munion_icon=0x7f020190;
		public static final int tb_munion_item_selector=0x7f020191;
		public static final int umeng_common_gradient_green=0x7f0201be;
		public static final int umeng_common_gradient_orange=0x7f0201bf;
		public static final int umeng_common_gradient_red=0x7f0201c0;
		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0201ce;
		public static final int umeng_update_btn_check_off_holo_light=0x7f0201cf;
		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0201d0;
		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0201d1;
		public static final int umeng_update_btn_check_on_holo_light=0x7f0201d2;
		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0201d3;
		public static final int umeng_update_button_cancel_bg_focused=0x7f0201d4;
		public static final int umeng_update_button_cancel_bg_normal=0x7f0201d5;
		public static final int umeng_update_button_cancel_bg_selector=0x7f0201d6;
		public static final int umeng_update_button_cancel_bg_tap=0x7f0201d7;
		public static final int umeng_update_button_check_selector=0x7f0201d8;
		public static final int umeng_update_button_close_bg_selector=0x7f0201d9;
		public static final int umeng_update_button_ok_bg_focused=0x7f0201da;
		public static final int umeng_update_button_ok_bg_normal=0x7f0201db;
		public static final int umeng_update_button_ok_bg_selector=0x7f0201dc;
		public static final int umeng_update_button_ok_bg_tap=0x7f0201dd;
		public static final int umeng_update_close_bg_normal=0x7f0201de;
		public static final int umeng_update_close_bg_tap=0x7f0201df;
		public static final int umeng_update_dialog_bg=0x7f0201e0;
		public static final int umeng_update_title_bg=0x7f0201e1;
		public static final int umeng_update_wifi_disable=0x7f0201e2;
	}
	public static final class id {
		public static final int ad_image=0x7f0e0270;
		public static final int umeng_common_icon_view=0x7f0e028f;
		public static final int umeng_common_notification=0x7f0e0293;
		public static final int umeng_common_notification_controller=0x7f0e0290;
		public static final int umeng_common_progress_bar=0x7f0e0296;
		public static final int umeng_common_progress_text=0x7f0e0295;
		public static final int umeng_common_rich_notification_cancel=0x7f0e0292;
		public static final int umeng_common_rich_notification_continue=0x7f0e0291;
		public static final int umeng_common_title=0x7f0e0294;
		public static final int umeng_update_content=0x7f0e02be;
		public static final int umeng_update_frame=0x7f0e02bb;
		public static final int umeng_update_id_cancel=0x7f0e02c1;
		public static final int umeng_update_id_check=0x7f0e02bf;
		public static final int umeng_update_id_close=0x7f0e02bd;
		public static final int umeng_update_id_ignore=0x7f0e02c2;
		public static final int umeng_update_id_ok=0x7f0e02c0;
		public static final int umeng_update_wifi_indicator=0x7f0e02bc;
	}
	public static final class layout {
		public static final int tb_munion_aditem=0x7f0400c1;
		public static final int umeng_common_download_notification=0x7f0400cd;
		public static final int umeng_update_dialog=0x7f0400dd;
	}
	public static final class string {
		public static final int UMAppUpdate=0x7f080069;
		public static final int UMBreak_Network=0x7f08006a;
		public static final int UMDialog_InstallAPK=0x7f08006b;
		public static final int UMGprsCondition=0x7f08006c;
		public static final int UMIgnore=0x7f08006d;
		public static final int UMNewVersion=0x7f08006e;
		public static final int UMNotNow=0x7f08006f;
		public static final int UMTargetSize=0x7f080070;
		public static final int UMToast_IsUpdating=0x7f080071;
		public static final int UMUpdateCheck=0x7f0800c9;
		public static final int UMUpdateContent=0x7f080072;
		public static final int UMUpdateNow=0x7f080073;
		public static final int UMUpdateSize=0x7f080074;
		public static final int UMUpdateTitle=0x7f080075;
		public static final int app_name=0x7f0800d8;
		public static final int tb_munion_tip_download_prefix=0x7f08017c;
		public static final int umeng_common_action_cancel=0x7f080094;
		public static final int umeng_common_action_continue=0x7f080095;
		public static final int umeng_common_action_info_exist=0x7f080096;
		public static final int umeng_common_action_pause=0x7f080097;
		public static final int umeng_common_download_failed=0x7f080098;
		public static final int umeng_common_download_finish=0x7f080099;
		public static final int umeng_common_download_notification_prefix=0x7f08009a;
		public static final int umeng_common_icon=0x7f080196;
		public static final int umeng_common_info_interrupt=0x7f08009b;
		public static final int umeng_common_network_break_alert=0x7f08009c;
		public static final int umeng_common_patch_finish=0x7f08009d;
		public static final int umeng_common_pause_notification_prefix=0x7f08009e;
		public static final int umeng_common_silent_download_finish=0x7f08009f;
		public static final int umeng_common_start_download_notification=0x7f0800a0;
		public static final int umeng_common_start_patch_notification=0x7f0800a1;
	}
}

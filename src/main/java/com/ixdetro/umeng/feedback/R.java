package com.ixdetro.umeng.feedback;

public final class R {
	public static final class anim {
		public static final int umeng_fb_audio_play_anim=0x7f050029;
		public static final int umeng_fb_dialog_enter_anim=0x7f05002a;
		public static final int umeng_fb_dialog_exit_anim=0x7f05002b;
	}
	public static final class array {
		public static final int umeng_fb_contact_key_array=0x7f0d0000;
		public static final int umeng_fb_contact_type_array=0x7f0d0001;
		public static final int umeng_fb_tabs_title=0x7f0d0002;
	}
	public static final class color {
		public static final int umeng_fb_audo_dialog_bg=0x7f0c01cb;
		public static final int umeng_fb_background=0x7f0c01cc;
		public static final int umeng_fb_gray=0x7f0c01cd;
		public static final int umeng_fb_lightblue=0x7f0c01ce;
		public static final int umeng_fb_line=0x7f0c01cf;
		public static final int umeng_fb_secondary_text_light=0x7f0c01d0;
		public static final int umeng_fb_tab_bg_pressed=0x7f0c01d1;
		public static final int umeng_fb_white=0x7f0c01d2;
	}
	public static final class dimen {
		public static final int umeng_fb_item_content_size=0x7f0900b2;
		public static final int umeng_fb_item_height=0x7f0900b3;
		public static final int umeng_fb_item_line_height=0x7f0900b4;
		public static final int umeng_fb_item_time_size=0x7f0900b5;
		public static final int umeng_fb_normal_size=0x7f0900b6;
		public static final int umeng_fb_record_btn_text_size=0x7f0900b7;
		public static final int umeng_fb_spinner_padding_left=0x7f0900b8;
	}
	public static final class drawable {
		public static final int umeng_fb_action_replay=0x7f0201c1;
		public static final int umeng_fb_arrow_right=0x7f0201c2;
		public static final int umeng_fb_audio_dialog_cancel=0x7f0201c3;
		public static final int umeng_fb_audio_dialog_content=0x7f0201c4;
		public static final int umeng_fb_audio_play_01=0x7f0201c5;
		public static final int umeng_fb_audio_play_02=0x7f0201c6;
		public static final int umeng_fb_audio_play_03=0x7f0201c7;
		public static final int umeng_fb_audio_play_bg=0x7f0201c8;
		public static final int umeng_fb_help_tab_bg=0x7f0201c9;
		public static final int umeng_fb_keyboard=0x7f0201ca;
		public static final int umeng_fb_plus=0x7f0201cb;
		public static final int umeng_fb_record=0x7f0201cc;
		public static final int umeng_fb_round_white_bg=0x7f0201cd;
	}
	public static final class id {
		public static final int fb_reply_item_view_line=0x7f0e02af;
		public static final int fb_reply_item_view_tag=0x7f0e02ae;
		public static final int umeng_fb_action_collapse=0x7f0e029f;
		public static final int umeng_fb_audio_dialog_count_down_tag_tv=0x7f0e029d;
		public static final int umeng_fb_audio_dialog_count_down_tv=0x7f0e029b;
		public static final int umeng_fb_audio_dialog_count_tv=0x7f0e029c;
		public static final int umeng_fb_audio_dialog_layout=0x7f0e029a;
		public static final int umeng_fb_container=0x7f0e0297;
		public static final int umeng_fb_contact_spinner=0x7f0e02a9;
		public static final int umeng_fb_contact_title=0x7f0e029e;
		public static final int umeng_fb_help_pager=0x7f0e0299;
		public static final int umeng_fb_help_tabs=0x7f0e0298;
		public static final int umeng_fb_image_detail_imageview=0x7f0e02a5;
		public static final int umeng_fb_input_layout=0x7f0e02a6;
		public static final int umeng_fb_keyboard_tag_btn=0x7f0e02b0;
		public static final int umeng_fb_plus_btn=0x7f0e02ad;
		public static final int umeng_fb_question=0x7f0e02a4;
		public static final int umeng_fb_record_btn=0x7f0e02b1;
		public static final int umeng_fb_record_tag_btn=0x7f0e02ac;
		public static final int umeng_fb_reply_audio_duration=0x7f0e02b5;
		public static final int umeng_fb_reply_audio_layout=0x7f0e02b3;
		public static final int umeng_fb_reply_audio_play_anim=0x7f0e02b4;
		public static final int umeng_fb_reply_content=0x7f0e02b8;
		public static final int umeng_fb_reply_content_layout=0x7f0e02b2;
		public static final int umeng_fb_reply_date=0x7f0e02b6;
		public static final int umeng_fb_reply_image=0x7f0e02b9;
		public static final int umeng_fb_reply_item_view_line=0x7f0e02a8;
		public static final int umeng_fb_reply_item_view_tag=0x7f0e02a7;
		public static final int umeng_fb_reply_list=0x7f0e02a3;
		public static final int umeng_fb_resend=0x7f0e02b7;
		public static final int umeng_fb_send_btn=0x7f0e02aa;
		public static final int umeng_fb_send_content=0x7f0e02ab;
		public static final int umeng_fb_send_layout=0x7f0e02a1;
		public static final int umeng_fb_spinnerTarget=0x7f0e02a0;
		public static final int umeng_fb_swipe_container=0x7f0e02a2;
		public static final int umeng_fb_welcome_info=0x7f0e02ba;
	}
	public static final class layout {
		public static final int umeng_fb_activity_conversation=0x7f0400ce;
		public static final int umeng_fb_activity_help=0x7f0400cf;
		public static final int umeng_fb_audio_dialog=0x7f0400d0;
		public static final int umeng_fb_contact=0x7f0400d1;
		public static final int umeng_fb_contact_spinner=0x7f0400d2;
		public static final int umeng_fb_fragment=0x7f0400d3;
		public static final int umeng_fb_fragment_question=0x7f0400d4;
		public static final int umeng_fb_image_dialog=0x7f0400d5;
		public static final int umeng_fb_input_contact=0x7f0400d6;
		public static final int umeng_fb_input_conversation=0x7f0400d7;
		public static final int umeng_fb_input_conversation_audio=0x7f0400d8;
		public static final int umeng_fb_reply_item_audio=0x7f0400d9;
		public static final int umeng_fb_reply_item_image=0x7f0400da;
		public static final int umeng_fb_reply_item_text=0x7f0400db;
		public static final int umeng_fb_welcome_item=0x7f0400dc;
	}
	public static final class string {
		public static final int app_name=0x7f0800d8;
		public static final int umeng_fb_back=0x7f0800a2;
		public static final int umeng_fb_change_contact_title=0x7f0800a3;
		public static final int umeng_fb_contact_email=0x7f0800a4;
		public static final int umeng_fb_contact_info=0x7f0800a5;
		public static final int umeng_fb_contact_info_hint=0x7f0800a6;
		public static final int umeng_fb_contact_key_email=0x7f0800a7;
		public static final int umeng_fb_contact_key_other=0x7f0800a8;
		public static final int umeng_fb_contact_key_phone=0x7f0800a9;
		public static final int umeng_fb_contact_key_qq=0x7f0800aa;
		public static final int umeng_fb_contact_other=0x7f0800ab;
		public static final int umeng_fb_contact_phone=0x7f0800ac;
		public static final int umeng_fb_contact_qq=0x7f0800ad;
		public static final int umeng_fb_contact_save=0x7f0800ae;
		public static final int umeng_fb_count_down=0x7f0800af;
		public static final int umeng_fb_feedback=0x7f0800b0;
		public static final int umeng_fb_no_record_permission=0x7f0800b1;
		public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f0800b2;
		public static final int umeng_fb_notification_content_formatter_single_msg=0x7f0800b3;
		public static final int umeng_fb_notification_ticker_text=0x7f0800b4;
		public static final int umeng_fb_please_select_picture=0x7f0800b5;
		public static final int umeng_fb_press_speech=0x7f0800b6;
		public static final int umeng_fb_questions_anwser=0x7f080197;
		public static final int umeng_fb_questions_question=0x7f080198;
		public static final int umeng_fb_record_fail=0x7f0800b7;
		public static final int umeng_fb_record_time_short=0x7f0800b8;
		public static final int umeng_fb_release_cancel=0x7f0800b9;
		public static final int umeng_fb_release_send=0x7f0800ba;
		public static final int umeng_fb_reply_content_default=0x7f0800bb;
		public static final int umeng_fb_send=0x7f0800bc;
		public static final int umeng_fb_send_fail=0x7f0800bd;
		public static final int umeng_fb_sending=0x7f0800be;
		public static final int umeng_fb_slide_up_cancel=0x7f0800bf;
		public static final int umeng_fb_time_minutes_ago=0x7f0800c0;
		public static final int umeng_fb_time_pre_year_format=0x7f0800c1;
		public static final int umeng_fb_time_right_now=0x7f0800c2;
		public static final int umeng_fb_time_this_year_format=0x7f0800c3;
		public static final int umeng_fb_title=0x7f0800c4;
		public static final int umeng_fb_write_contact_title=0x7f0800c5;
	}
	public static final class style {
		public static final int umeng_fb_image_dialog_anim=0x7f0a01bd;
		public static final int umeng_fb_speech_dialog_style=0x7f0a01be;
	}
}

package com.huawei.android.hms.push;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131821094;

        private style() {
        }
    }

    public static final class string {
        public static final int connect_server_fail_prompt_toast = 2131755077;
        public static final int getting_message_fail_prompt_toast = 2131755110;
        public static final int hms_abort = 2131755121;
        public static final int hms_abort_message = 2131755122;
        public static final int hms_bindfaildlg_message = 2131755123;
        public static final int hms_bindfaildlg_title = 2131755124;
        public static final int hms_cancel = 2131755125;
        public static final int hms_check_failure = 2131755126;
        public static final int hms_check_no_update = 2131755127;
        public static final int hms_checking = 2131755128;
        public static final int hms_confirm = 2131755129;
        public static final int hms_download_failure = 2131755130;
        public static final int hms_download_no_space = 2131755131;
        public static final int hms_download_retry = 2131755132;
        public static final int hms_downloading = 2131755133;
        public static final int hms_downloading_loading = 2131755134;
        public static final int hms_downloading_new = 2131755135;
        public static final int hms_gamebox_name = 2131755136;
        public static final int hms_install = 2131755137;
        public static final int hms_install_message = 2131755138;
        public static final int hms_push_channel = 2131755139;
        public static final int hms_retry = 2131755140;
        public static final int hms_update = 2131755141;
        public static final int hms_update_message = 2131755142;
        public static final int hms_update_message_new = 2131755143;
        public static final int hms_update_title = 2131755144;
        public static final int no_available_network_prompt_toast = 2131755205;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131756028;
        public static final int third_app_dl_install_failed = 2131756029;
        public static final int third_app_dl_sure_cancel_download = 2131756030;
        public static final int upsdk_app_dl_installing = 2131756034;
        public static final int upsdk_app_download_info_new = 2131756035;
        public static final int upsdk_app_size = 2131756036;
        public static final int upsdk_app_version = 2131756037;
        public static final int upsdk_cancel = 2131756038;
        public static final int upsdk_checking_update_prompt = 2131756039;
        public static final int upsdk_choice_update = 2131756040;
        public static final int upsdk_detail = 2131756041;
        public static final int upsdk_install = 2131756042;
        public static final int upsdk_ota_app_name = 2131756043;
        public static final int upsdk_ota_cancel = 2131756044;
        public static final int upsdk_ota_force_cancel_new = 2131756045;
        public static final int upsdk_ota_notify_updatebtn = 2131756046;
        public static final int upsdk_ota_title = 2131756047;
        public static final int upsdk_update_check_no_new_version = 2131756048;
        public static final int upsdk_updating = 2131756049;

        private string() {
        }
    }

    public static final class layout {
        public static final int hms_download_progress = 2131493056;
        public static final int hwpush_buttons_layout = 2131493057;
        public static final int hwpush_icons_layout = 2131493058;
        public static final int hwpush_layout2 = 2131493059;
        public static final int hwpush_layout4 = 2131493060;
        public static final int hwpush_layout7 = 2131493061;
        public static final int hwpush_layout8 = 2131493062;
        public static final int upsdk_app_dl_progress_dialog = 2131493399;
        public static final int upsdk_ota_update_view = 2131493400;

        private layout() {
        }
    }

    public static final class id {
        public static final int action = 2131296312;
        public static final int appsize_textview = 2131296342;
        public static final int big_pic = 2131296358;
        public static final int cancel_imageview = 2131296389;
        public static final int content_layout = 2131296470;
        public static final int content_textview = 2131296471;
        public static final int divider = 2131296591;
        public static final int download_info_progress = 2131296599;
        public static final int hms_message_text = 2131296755;
        public static final int hms_progress_bar = 2131296756;
        public static final int hms_progress_text = 2131296757;
        public static final int icon = 2131296760;
        public static final int line1 = 2131296865;
        public static final int line3 = 2131296868;
        public static final int linear_buttons = 2131296885;
        public static final int linear_icons = 2131296886;
        public static final int name = 2131297185;
        public static final int name_layout = 2131297186;
        public static final int name_textview = 2131297187;
        public static final int right_btn = 2131297726;
        public static final int size = 2131297868;
        public static final int size_layout = 2131297869;
        public static final int small_btn = 2131297871;
        public static final int smallicon = 2131297872;
        public static final int status_bar_latest_event_content = 2131297914;
        public static final int text = 2131297938;
        public static final int third_app_dl_progress_text = 2131297949;
        public static final int third_app_dl_progressbar = 2131297950;
        public static final int third_app_warn_text = 2131297951;
        public static final int title = 2131297962;
        public static final int version = 2131298236;
        public static final int version_layout = 2131298238;
        public static final int version_textview = 2131298239;

        private id() {
        }
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131232160;
        public static final int upsdk_cancel_normal = 2131232161;
        public static final int upsdk_cancel_pressed = 2131232162;
        public static final int upsdk_third_download_bg = 2131232163;
        public static final int upsdk_update_all_button = 2131232164;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131165872;
        public static final int upsdk_dialog_subtitle_size = 2131165873;

        private dimen() {
        }
    }

    public static final class color {
        public static final int upsdk_black = 2131099945;
        public static final int upsdk_blue_text_007dff = 2131099946;
        public static final int upsdk_category_button_select_pressed = 2131099947;
        public static final int upsdk_white = 2131099948;

        private color() {
        }
    }
}

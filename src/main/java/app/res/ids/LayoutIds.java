/*
 * Maps layout ids to public static int fields that other code reads. Thirty entries are fixed
 * literals. The feedback and tips section and the settings and privacy section copy R layout ids
 * when the class initializes. None is final, so any class can swap a layout by writing a new id
 * here, and readers see the new value from then on.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class LayoutIds {
    public static int id7f0c0115 = 2131493141;
    public static int id7f0c0116 = 2131493142;
    public static int id7f0c0225 = 2131493413;
    public static int id7f0c0226 = 2131493414;
    public static int id7f0c001c = 2131492892;
    public static int id7f0c001d = 2131492893;
    public static int id7f0c001e = 2131492894;
    public static int id7f0c001f = 2131492895;
    public static int id7f0c0020 = 2131492896;
    public static int id7f0c0021 = 2131492897;
    public static int id7f0c0022 = 2131492898;
    public static int id7f0c0023 = 2131492899;
    public static int id7f0c0024 = 2131492900;
    public static int id7f0c0027 = 2131492903;
    public static int id7f0c0028 = 2131492904;
    public static int id7f0c0029 = 2131492905;
    public static int id7f0c002a = 2131492906;
    public static int id7f0c0037 = 2131492919;
    public static int id7f0c0038 = 2131492920;
    public static int id7f0c00e7 = 2131493095;
    public static int id7f0c00f3 = 2131493107;
    public static int id7f0c00f4 = 2131493108;
    public static int id7f0c00f5 = 2131493109;
    public static int id7f0c00f8 = 2131493112;
    public static int id7f0c00fa = 2131493114;
    public static int id7f0c00fe = 2131493118;
    public static int id7f0c0101 = 2131493121;
    public static int id7f0c0102 = 2131493122;
    public static int id7f0c0103 = 2131493123;
    public static int id7f0c0104 = 2131493124;
    // feedback and tips
    public static int activityMain = R.layout.fb_activity_main;
    public static int classificationListLayout = R.layout.fb_classification_list;
    public static int coordinatorHome = R.layout.fb_coordinator_home;
    public static int empty = R.layout.fb_page_empty;
    public static int error = R.layout.fb_page_error;
    public static int flashTips = R.layout.fb_flash_tips;
    public static int flashTipsStatus = R.layout.fb_flash_tips_status;
    public static int flashWeb = R.layout.fb_flash_web;
    public static int homeBanner = R.layout.fb_home_banner;
    public static int hotTipsListLayout = R.layout.fb_hot_tips_list;
    public static int loading = R.layout.fb_page_loading;
    public static int pageStatus = R.layout.fb_page_status;
    public static int shareChannelItem = R.layout.fb_share_channel_item;
    public static int shareDialog = R.layout.fb_share_dialog;
    /**
     * skeleton_banner keeps snake case like its R entry, unlike the camelCase names around it.
     */
    public static int skeleton_banner = R.layout.fb_skeleton_banner;
    public static int tipsPage = R.layout.fb_tips_page;
    /**
     * webViewStubLayout points at fb_main_web, not at an entry named after the stub.
     */
    public static int webViewStubLayout = R.layout.fb_main_web;
    public static int moduleItem = R.layout.fb_module_item;
    public static int bannerItem = R.layout.fb_banner_item;
    // settings and privacy screens
    public static int activity_personal_info_list = R.layout.fb_personal_info_list;
    public static int item_personal_info = R.layout.fb_item_personal_info;
    public static int item_personal_info_head = R.layout.fb_item_personal_info_head;
}

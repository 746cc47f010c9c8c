package com.dalreza.awesomewallpapers;

public final class R {
    public static final class color {
        public static final int action_bar=0x7f070009;
        public static final int action_bar_title=0x7f07000a;
        public static final int black=0x7f070006;
        public static final int counter_text_bg=0x7f070004;
        public static final int counter_text_color=0x7f070005;
        public static final int grid_bg=0x7f070007;
        public static final int grid_item_bg=0x7f070008;
        public static final int list_background=0x7f070001;
        public static final int list_background_pressed=0x7f070002;
        public static final int list_divider=0x7f070003;
        public static final int list_item_title=0x7f070000;
        public static final int settings_label=0x7f07000c;
        public static final int white=0x7f07000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int btn_rounded_corner=0x7f02005a;
        public static final int counter_bg=0x7f02007b;
        public static final int edittext_rounded_corner=0x7f020080;
        public static final int ic_action_overflow=0x7f02008e;
        public static final int ic_drawer=0x7f02009f;
        public static final int ic_home=0x7f0200a5;
        public static final int ico_apply=0x7f0200db;
        public static final int ico_download=0x7f0200dc;
        public static final int ico_loader=0x7f0200dd;
        public static final int list_item_bg_normal=0x7f0200e5;
        public static final int list_item_bg_pressed=0x7f0200e6;
        public static final int list_selector=0x7f0200e7;
        public static final int splash_screen=0x7f0200f7;
        public static final int splash_screen_an=0x7f0200f8;
    }
    public static final class id {
        public static final int btnSave=0x7f0c006d;
        public static final int grid_view=0x7f0c010e;
        public static final int imgFullscreen=0x7f0c0067;
        public static final int imgLoader=0x7f0c0115;
        public static final int llSetWallpaper=0x7f0c0068;
        public static final int pbLoader=0x7f0c0066;
        public static final int thumbnail=0x7f0c0116;
        public static final int title=0x7f0c00e4;
        public static final int txtGalleryName=0x7f0c006c;
        public static final int txtGoogleUsername=0x7f0c006a;
        public static final int txtNoOfColumns=0x7f0c006b;
    }
    public static final class layout {
        public static final int activity_fullscreen_image=0x7f030017;
        public static final int activity_main=0x7f030018;
        public static final int activity_settings=0x7f030019;
        public static final int activity_splash=0x7f03001a;
        public static final int drawer_list_item=0x7f030027;
        public static final int fragment_grid=0x7f030030;
        public static final int grid_item_photo=0x7f030036;
    }
    public static final class menu {
        public static final int main=0x7f0e0002;
    }
    public static final class string {
        public static final int action_settings=0x7f090001;
        public static final int app_name=0x7f090000;
        public static final int nav_drawer_recently_added=0x7f090002;
        public static final int toast_saved=0x7f090003;
        public static final int toast_saved_failed=0x7f090004;
        public static final int toast_wallpaper_set=0x7f090005;
        public static final int toast_wallpaper_set_failed=0x7f090006;
        public static final int splash_error=0x7f090007;
        public static final int download_wallpaper=0x7f090009;
        public static final int set_wallpaper=0x7f090008;
        public static final int msg_unknown_error=0x7f09000a;
        public static final int msg_wall_fetch_error=0x7f09000b;
        public static final int toast_enter_google_username=0x7f09000c;
        public static final int toast_enter_valid_grid_columns=0x7f09000d;
        public static final int toast_enter_gallery_name=0x7f09000e;
        public static final int lbl_google_username=0x7f09000f;
        public static final int lbl_no_grid_columns=0x7f090010;
        public static final int lbl_gallery_name=0x7f090011;
        public static final int lbl_btn_save=0x7f090012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0004;
        public static final int FreeWallTheme=0x7f0a0000;
        public static final int MyActionBarTheme=0x7f0a0001;
        public static final int TitleTextStyle=0x7f0a0002;
        public static final int OverFlow=0x7f0a0003;
    }
}

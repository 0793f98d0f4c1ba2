package com.allario.engarmdict;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int did_you_mean_color=0x7f050000;
        public static final int list_color=0x7f050001;
        public static final int list_item_checked_color=0x7f050002;
        public static final int list_item_pressed_color=0x7f050003;
        public static final int text_hint_color=0x7f050004;
        public static final int title_color=0x7f050005;
    }
    public static final class dimen {
        public static final int actionbar_height=0x7f060000;
        public static final int search_text_size=0x7f060001;
        public static final int search_text_size_small=0x7f060002;
        public static final int suggestionMinHeight=0x7f060003;
        public static final int suggestion_list_width=0x7f060004;
        public static final int text_padding=0x7f060005;
    }
    public static final class drawable {
        public static final int actionbar_compat_item=0x7f020000;
        public static final int actionbar_compat_item_focused=0x7f020001;
        public static final int actionbar_compat_item_pressed=0x7f020002;
        public static final int actionbar_shadow=0x7f020003;
        public static final int ic_close=0x7f020004;
        public static final int ic_delete_text=0x7f020005;
        public static final int ic_dict=0x7f020006;
        public static final int ic_facebook=0x7f020007;
        public static final int ic_home=0x7f020008;
        public static final int ic_info=0x7f020009;
        public static final int ic_mail=0x7f02000a;
        public static final int ic_more=0x7f02000b;
        public static final int ic_recent=0x7f02000c;
        public static final int ic_search=0x7f02000d;
        public static final int ic_share=0x7f02000e;
        public static final int ic_twitter=0x7f02000f;
        public static final int list_selector=0x7f020010;
        public static final int search_text=0x7f020011;
    }
    public static final class id {
        public static final int action_more=0x7f070019;
        public static final int action_recent=0x7f070018;
        public static final int actionbar_compat=0x7f070000;
        public static final int actionbar_compat_title=0x7f070001;
        public static final int cancel_buton=0x7f07001a;
        public static final int cancel_buton_sibling_container=0x7f070017;
        public static final int clearHistory=0x7f07000d;
        public static final int definition=0x7f070012;
        public static final int delete_search_text=0x7f070016;
        public static final int dialogClose=0x7f070008;
        public static final int dialogFacebook=0x7f070009;
        public static final int dialogFeedback=0x7f07000c;
        public static final int dialogInfo=0x7f07000b;
        public static final int dialogTwitter=0x7f07000a;
        public static final int didYouMean=0x7f070004;
        public static final int historyClose=0x7f07000e;
        public static final int historyIsEmpy=0x7f070010;
        public static final int historyList=0x7f07000f;
        public static final int mainView=0x7f070002;
        public static final int noSuggestion=0x7f070005;
        public static final int search_bar_container=0x7f070013;
        public static final int search_hint_container=0x7f070015;
        public static final int search_src_text=0x7f070014;
        public static final int suggestionLayout=0x7f070003;
        public static final int tblSugestions=0x7f070006;
        public static final int webTranslation=0x7f070007;
        public static final int word=0x7f070011;
    }
    public static final class layout {
        public static final int dictionary=0x7f030000;
        public static final int dictionary_large=0x7f030001;
        public static final int dlg_more=0x7f030002;
        public static final int dlg_recent=0x7f030003;
        public static final int result=0x7f030004;
        public static final int search_bar=0x7f030005;
    }
    public static final class menu {
        public static final int main_menu=0x7f090000;
    }
    public static final class string {
        public static final int about=0x7f080000;
        public static final int aboutHtml=0x7f080001;
        public static final int about_this_app_title=0x7f080002;
        public static final int app_description=0x7f080003;
        public static final int app_name=0x7f080004;
        public static final int buy_button=0x7f080005;
        public static final int cancel=0x7f080006;
        public static final int clear_history=0x7f080007;
        public static final int clear_text=0x7f080008;
        public static final int close=0x7f080009;
        public static final int contact_us=0x7f08000a;
        public static final int continue_button=0x7f08000b;
        public static final int did_you_mean=0x7f08000c;
        public static final int facebook=0x7f08000d;
        public static final int feedback=0x7f08000e;
        public static final int history_is_empty=0x7f08000f;
        public static final int history_title=0x7f080010;
        public static final int homeHtml=0x7f080011;
        public static final int more=0x7f080012;
        public static final int no_entries=0x7f080013;
        public static final int no_suggestion=0x7f080014;
        public static final int notFoundHtml=0x7f080015;
        public static final int quit_button=0x7f080016;
        public static final int recent_words=0x7f080017;
        public static final int search_hint=0x7f080018;
        public static final int search_label=0x7f080019;
        public static final int settings_description=0x7f08001a;
        public static final int share_it=0x7f08001b;
        public static final int twitter=0x7f08001c;
        public static final int unlicensed_dialog_body_continue=0x7f08001d;
        public static final int unlicensed_dialog_body_exit1=0x7f08001e;
        public static final int unlicensed_dialog_body_exit2=0x7f08001f;
        public static final int unlicensed_dialog_title=0x7f080020;
    }
    public static final class style {
        public static final int AppTheme=0x7f040000;
        public static final int DictTheme=0x7f040001;
        public static final int SearchBarButton=0x7f040002;
    }
}

package com.brarifen.tv;

/**
 * Resource identifiers for the app's layouts, views, strings, styles and drawables.
 */
public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main = 0x7f0d001c;
        public static int item_featured = 0x7f0d003a;
        public static int item_channel = 0x7f0d0039;
        private layout() {}
    }

    public static final class id {
        public static int root = 0x7f0a01c1;
        public static int topBar = 0x7f0a022f;
        public static int topSearchButton = 0x7f0a0231;
        public static int navHome = 0x7f0a016d;
        public static int navChannels = 0x7f0a016b;
        public static int navFavorites = 0x7f0a016c;
        public static int navRecent = 0x7f0a016e;
        public static int globalSearchBar = 0x7f0a00ff;
        public static int searchInput = 0x7f0a01cf;
        public static int languageButton = 0x7f0a0124;
        public static int refreshButton = 0x7f0a01b8;
        public static int bottomNav = 0x7f0a005c;
        public static int homeContent = 0x7f0a0112;
        public static int exploreContent = 0x7f0a00e3;
        public static int heroCard = 0x7f0a0107;
        public static int heroLogo = 0x7f0a0108;
        public static int heroPlayButton = 0x7f0a0109;
        public static int heroTitle = 0x7f0a010b;
        public static int heroSubtitle = 0x7f0a010a;
        public static int featuredHeading = 0x7f0a00e6;
        public static int featuredList = 0x7f0a00e7;
        public static int recentHeading = 0x7f0a01b5;
        public static int recentHomeList = 0x7f0a01b6;
        public static int homeCategoryHeading = 0x7f0a0111;
        public static int homeCategoryGrid = 0x7f0a0110;
        public static int seeAllCategories = 0x7f0a01da;
        public static int groupSpinner = 0x7f0a0103;
        public static int suggestedList = 0x7f0a0203;

        public static int favoriteButton = 0x7f0a00e5;
        public static int playerContainer = 0x7f0a01a2;
        public static int nowPlaying = 0x7f0a017e;
        public static int playerQuality = 0x7f0a01a7;

        public static int filterBar = 0x7f0a00ec;
        public static int adWebView = 0x7f0a0044;
        public static int adWideWebView = 0x7f0a0045;
        public static int adNativeWebView = 0x7f0a0043;
        public static int clearSearch = 0x7f0a0073;
        public static int channelsList = 0x7f0a006e;
        public static int channelCount = 0x7f0a0068;
        public static int moreButton = 0x7f0a0151;
        public static int channelLogo = 0x7f0a006c;
        public static int channelName = 0x7f0a006d;
        public static int channelAltName = 0x7f0a0067;
        public static int channelGroup = 0x7f0a0069;
        public static int channelHeading = 0x7f0a006a;
        public static int channelLinkButton = 0x7f0a006b;
        public static int qualityButton = 0x7f0a01b2;

        public static int playerView = 0x7f0a01aa;
        public static int playerPlaceholder = 0x7f0a01a6;
        public static int playerStatus = 0x7f0a01a8;
        public static int scrollContainer = 0x7f0a01ca;
        public static int prevChannelButton = 0x7f0a01af;
        public static int playerTools = 0x7f0a01a9;
        public static int nextChannelButton = 0x7f0a0177;
        public static int pipButton = 0x7f0a01a1;
        public static int aspectButton = 0x7f0a004f;
        public static int audioButton = 0x7f0a0051;
        public static int subtitleButton = 0x7f0a0202;
        public static int fullscreenButton = 0x7f0a00fa;
        public static int shareAppButton = 0x7f0a01de;
        public static int shareChannelButton = 0x7f0a01df;
        public static int metadataBar = 0x7f0a0148;
        public static int streamDetails = 0x7f0a01fe;
        public static int relatedHeading = 0x7f0a01b9;
        public static int overlayAdWrap = 0x7f0a0194;
        public static int overlayAdWebView = 0x7f0a0193;
        public static int overlayAdClose = 0x7f0a0192;
        public static int errorOverlay = 0x7f0a00ac;
        public static int errorLabel = 0x7f0a00ab;
        public static int retryButton = 0x7f0a01bb;

        public static int tileTitle = 0x7f0a0228;
        public static int tileSubtitle = 0x7f0a0227;
        public static int tileLogo = 0x7f0a0226;

        public static int playerLive = 0x7f0a01a4;
        public static int playerFull = 0x7f0a01a3;
        public static int playerNext = 0x7f0a01a5;
        private id() {}
    }

    public static final class style {
        public static int Theme_BrarifenTV = 0x7f110247;
        private style() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        private string() {}
    }

    public static final class drawable {
        public static int app_icon = 0x7f080077;
        public static int rounded_surface = 0x7f080136;
        public static int rounded_red = 0x7f080135;
        public static int tile_surface = 0x7f080138;
        public static int hero_gradient = 0x7f0800d8;
        public static int nav_background = 0x7f080126;
        private drawable() {}
    }
}

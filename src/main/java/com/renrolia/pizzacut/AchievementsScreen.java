/*
 * Builds a horizontally scrolling gallery with one screen-wide page for each of the 15
 * achievements. The constructor first fills the static achievements table through
 * initAchievements. For each page it then reads that achievement's character in
 * Config.achievementFlags and picks either the earned badge image or a lock image, and it places a
 * board, a title and a description. For newly earned entries it calls showNewBadge, which marks
 * them as seen before the flags are written to storage. The only button handled is back, which
 * replaces the scene with the main menu.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Action;
import unnamed.Storage;
import unnamed.BitmapFontText;
import unnamed.ButtonListener;
import unnamed.CaseTextItem;
import unnamed.Director;
import unnamed.Engine;
import unnamed.IntPoint;
import unnamed.Layer;
import unnamed.MoveTo;
import unnamed.Node;
import unnamed.ScrollPanel;
import unnamed.RemoteImageSprite;
import unnamed.RepeatForever;
import unnamed.Sequence;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.TextLabel;

/**
 * Passes itself as the listener to the buttons it creates, so their presses arrive in
 * onButtonPressed.
 */
final public class AchievementsScreen extends Layer implements ButtonListener {

    /**
     * Filled by initAchievements; indices 0 to 14 line up with the characters of
     * Config.achievementFlags.
     */
    static TextBundle[] achievements = new TextBundle[15];
    /**
     * Reused for each page's description, so after the constructor it holds the last page's label.
     */
    private Node label;
    /**
     * Static and recomputed at the start of every loop pass; it is true when that page's flag is
     * '0'.
     */
    private static boolean locked = false;
    /**
     * The badge or lock sprite of the page being built, replaced on every loop pass.
     */
    private static RemoteImageSprite badge;
    private StateButton retryButton;
    private ScrollPanel panel;

    public AchievementsScreen() {

        // Shifting right by one halves the value, so a 240-wide screen gives 120, the horizontal
        // centre used inside each page.
        int halfScreenWidth = Engine.screenWidth >> 1;
        int halfScreenHeight = Engine.screenHeight >> 1;
        // Must run before the loop, which reads title, subtitle and fileName from achievements[i]
        // and would hit null entries otherwise. Calling it here also retranslates the subtitles
        // into the current language.
        this.initAchievements();

        // Bg
        RemoteImageSprite menuBackground;
        menuBackground = RemoteImageSprite.load("menu_background.png");
        // With anchor (50, 0) and x at half the screen width, the image is centred horizontally
        // along the top.
        menuBackground.setAnchor(50, 0);
        menuBackground.setPosition(Engine.screenWidth >> 1, 0);
        addChild(menuBackground);


        StateButton back;
        back = StateButton.create(RemoteImageSprite.load("back.png"), RemoteImageSprite.load("back02.png"), RemoteImageSprite.load("mmybutton1.png"), this);
        // The same 0.7-of-width value is both the top margin and the inset from the right edge; a
        // 40-pixel-wide button gives 28 for each.
        int topMargin = (int) (back.width * 0.7);
        back.setPosition(Engine.screenWidth - ((int) (back.width * 0.7)), topMargin);
        // onButtonPressed matches this tag to return to the main menu.
        back.tag = 505;


        // Pre-load

        SpriteFrameCache.getInstance().loadSpriteFrames("achievement.xml");

        panel = new ScrollPanel(Engine.screenWidth, Engine.screenHeight, true, this);
        panel.columns = 15;

        // The vertical scroll offset is tuned per resolution: 240-tall screens use height minus 2,
        // and 480x320 or 800-wide screens use height minus 8. Other sizes keep the panel's
        // default.
        if (Engine.screenHeight == 240) {
            panel.scrollOffset.y = Engine.screenHeight - 2;
        } else if ((Engine.screenWidth == 480 && Engine.screenHeight == 320) || Engine.screenWidth == 800) {
            panel.scrollOffset.y = Engine.screenHeight - 8;
        }

        panel.content.setSize(Engine.screenWidth * panel.columns, Engine.screenHeight);
        addChild(panel);

        // Created hidden, and placed just past the right edge of the first page at screenWidth
        // plus 0.7 of its width.
        retryButton = StateButton.create(RemoteImageSprite.load("retry.png"), RemoteImageSprite.load("retry02.png"), RemoteImageSprite.load("mmybutton1.png"), this);
        retryButton.setPosition(Engine.screenWidth + ((int) (retryButton.width * 0.7)), (int) (retryButton.width * 0.7));
        retryButton.tag = 8;
        retryButton.visible = false;


        // Config.achievementFlags must have at least 15 characters or charAt throws. '0' means
        // locked, '1' newly earned and not yet shown, any other value earned and already seen.
        for (int i = 0; i < 15; i++) {


            // Must be reset on each pass because the field is static and would otherwise keep the
            // previous page's state.
            locked = false;

            if (Config.achievementFlags.charAt(i) == '0') {
                locked = true;
            }


            RemoteImageSprite background;
            background = RemoteImageSprite.load("pizzarra.png");
            background.setAnchor(50, 100);
            // Each page starts at screenWidth * i. With a 240-wide screen, page 2 centres its
            // board at x = 480 + 120 = 600. The board is anchored at its bottom middle,
            // back.height below the screen height.
            background.setPosition(Engine.screenWidth * i + halfScreenWidth, Engine.screenHeight + back.height);
            panel.addChild(background);


            if (locked == false) {
                badge = RemoteImageSprite.load(achievements[i].fileName);
                // The earned badge sits near the top of the board. Take the board's y, subtract
                // 92% of its height, then add half the badge height. A board at y 300 that is 200
                // tall gives 116 plus half the badge height.
                badge.setPosition(Engine.screenWidth * i + halfScreenWidth, (background.position.y - ((int) (background.height * .92)) + (badge.height >> 1)));
            } else {
                badge = RemoteImageSprite.load("bloqueo.png");
                // The lock image is centred vertically on the screen and then pushed down by the
                // back button's height.
                badge.setPosition(Engine.screenWidth * i + halfScreenWidth, (Engine.screenHeight >> 1) - (badge.height >> 1) + back.height);
            }
            badge.tag = 3;


            // Runs only for '1', and showNewBadge rewrites that character to '2', so the marker
            // and the save appear once per achievement.
            if (Config.achievementFlags.charAt(i) == '1') {
                //new Achievements
                showNewBadge(i);
                // Runs after showNewBadge, so the saved string already holds '2' at this index.
                Storage.save("PC_Achieve", Config.achievementFlags);
            }


            BitmapFontText title;
            title = BitmapFontText.create(achievements[i].title, "font1.fnt");

            CaseTextItem titleItem;
            titleItem = new CaseTextItem(title, menuBackground);
            titleItem.uppercase = false;
            titleItem.setPosition(Engine.screenWidth * i + halfScreenWidth, (int) (Engine.screenHeight * 0.65) + back.height);
            titleItem.inheritedVisible = false;

            // The description baseline is 1.2 times half the screen height; a 320-tall screen
            // gives 192, plus back.height.
            int offsetVal = (int) (halfScreenHeight * 1.2);

            // For the "ar" and "be" language codes, the description uses a small proportional
            // device font in white instead of the font2.fnt bitmap font. In both branches the
            // width is capped at 85% of the board width.
            if ("ar".equals(Localizer.language) || "be".equals(Localizer.language)) {
                label = TextLabel.create(achievements[i].subtitle + "", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                ((TextLabel) label).setMaxWidth((int) (background.width * .85));
                ((TextLabel) label).textColor = 0xffffff;
            } else {

                label = BitmapFontText.create(achievements[i].subtitle + "", "font2.fnt");
                ((BitmapFontText) label).setMaxWidth((int) (background.width * .85));
            }


            // Anchored at its bottom middle, so the text's last line ends at the computed baseline
            // on the page centre.
            label.setAnchor(50, 100);
            label.setPosition(Engine.screenWidth * i + halfScreenWidth, offsetVal + back.height);
            label.zOrder = 100;


            panel.addChild(label);
            // On locked pages the description is still added but hidden.
            if (locked == true) {
                label.visible = false;
            }
            panel.addChild(badge);
            panel.addChild(titleItem);


            addChild(back);

            Localizer.localizeTree(menuBackground, false);

        } // FIN FOR

    }


    final public void drawSelf(Graphics g) {
        // Draws nothing itself. It only sets the clip to a screen-sized rectangle ending at y = 0
        // and sets white as the current colour.
        g.setClip(0, -Engine.screenHeight, Engine.screenWidth, Engine.screenHeight);
        g.setColor(0xffffff);
    }

    /**
     * Only tag 505, the back button, is handled; any other tag falls through with no effect.
     */
    public void onButtonPressed(Node child) {
        switch (child.tag) {
            case 505:
                Director.getInstance().replaceScene(new MainMenuScreen());
                break;

        }

    }


    /**
     * Rebuilds all 15 entries with fresh TextBundle objects on every call. Titles and image names
     * are fixed. Subtitles go through Localizer.translate at call time, so they follow whatever
     * language is active then.
     */
    public static void initAchievements() {

        achievements[0] = new TextBundle();
        achievements[0].title = "MARGARITA";
        achievements[0].subtitle = Localizer.translate("Cut three ingredients at a time", false);
        achievements[0].fileName = "margarita.png";

        achievements[1] = new TextBundle();
        achievements[1].title = "HAWAIANA";
        achievements[1].subtitle = Localizer.translate("Passed the sixth round", false);
        achievements[1].fileName = "hawaiana.png";

        achievements[2] = new TextBundle();
        achievements[2].title = "MARINERA";
        achievements[2].subtitle = Localizer.translate("Passed the fifteenth round", false);
        achievements[2].fileName = "marinera.png";

        achievements[3] = new TextBundle();
        achievements[3].title = "4 QUESOS";
        achievements[3].subtitle = Localizer.translate("Get 500 points", false);
        achievements[3].fileName = "4quesos.png";

        achievements[4] = new TextBundle();
        achievements[4].title = "SICILIANA";
        achievements[4].subtitle = Localizer.translate("Cut four ingredients at a time", false);
        achievements[4].fileName = "siciliana.png";

        achievements[5] = new TextBundle();
        achievements[5].title = "BARBACOA";
        achievements[5].subtitle = Localizer.translate("Passed the twelfth round", false);
        achievements[5].fileName = "barbacoa.png";

        achievements[6] = new TextBundle();
        achievements[6].title = "DIAVOLO";
        achievements[6].subtitle = Localizer.translate("Cut five ingredients at a time", false);
        achievements[6].fileName = "diavola.png";

        achievements[7] = new TextBundle();
        achievements[7].title = "ESPECIAL";
        achievements[7].subtitle = Localizer.translate("Get 1000 points", false);
        achievements[7].fileName = "especial.png";

        achievements[8] = new TextBundle();
        achievements[8].title = "NAPOLITANA";
        achievements[8].subtitle = Localizer.translate("3 rounds complete without losing lives", false);
        achievements[8].fileName = "napolitana.png";

        achievements[9] = new TextBundle();
        achievements[9].title = "MIXTA";
        achievements[9].subtitle = Localizer.translate("100 ingredients cut in one session", false);
        achievements[9].fileName = "mixta.png";

        achievements[10] = new TextBundle();
        achievements[10].title = "CARBONARA";
        achievements[10].subtitle = Localizer.translate("10 pizzas made in one session", false);
        achievements[10].fileName = "carbonara.png";

        achievements[11] = new TextBundle();
        achievements[11].title = "CALZONE";
        achievements[11].subtitle = Localizer.translate("Survived in classic mode 10 minutes", false);
        achievements[11].fileName = "calzone.png";

        achievements[12] = new TextBundle();
        achievements[12].title = "CAMPESTRE";
        achievements[12].subtitle = Localizer.translate("First pizza created", false);
        achievements[12].fileName = "campestre.png";

        achievements[13] = new TextBundle();
        achievements[13].title = "VEGETAL";
        achievements[13].subtitle = Localizer.translate("Create a vegetarian pizza", false);
        achievements[13].fileName = "vegetal.png";

        achievements[14] = new TextBundle();
        achievements[14].title = "GOURMET";
        achievements[14].subtitle = Localizer.translate("Finish order mode", false);
        achievements[14].fileName = "gourmet.png";
    }

    // Shows the animated "New" marker on the page and marks the achievement as seen ('2').
    private void showNewBadge(int index) {

        // Grouping the marker image and its label under one node lets a single action move both
        // together.
        Node node = new Node();

        RemoteImageSprite img;
        img = RemoteImageSprite.load("logro.png");

        BitmapFontText newLabel;
        newLabel = BitmapFontText.create("New", "font2.fnt");
        img.setPosition(Engine.screenWidth * index + (Engine.screenWidth >> 2), Engine.screenHeight >> 2);
        node.addChild(img);

        newLabel.setPosition(img.position.x, img.position.y - img.height);

        node.addChild(newLabel);
        node.zOrder = 1;
        panel.addChild(node);


        // Moves down by the image's width over 500 time units, then back to zero over 1000. The
        // sequence repeats without end.
        MoveTo bobOut = MoveTo.create(IntPoint.of(0, img.width), 500);

        MoveTo bobBack = MoveTo.create(IntPoint.of(0, 0), 1000);

        node.runAction(RepeatForever.create(Sequence.create(new Action[]{bobOut, bobBack})));


        // Rebuilding the string sets only position index to '2', keeping the length and every
        // other state. For example, "0110…" with index 1 becomes "0210…". An index past the end
        // leaves the string unchanged.
        String pending = Config.achievementFlags;
        String updated = "";
        // Rebuilds achievementFlags with only position index set to '2', leaving its length and
        // all other states as they were.
        for (int x = 0; x < pending.length(); x++) {
            if (index == x) {
                updated += "2";
            } else {
                updated += pending.charAt(x);
            }
        }
        Config.achievementFlags = updated;


    }


}

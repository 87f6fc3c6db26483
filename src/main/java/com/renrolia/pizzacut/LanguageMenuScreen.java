/*
 * Builds a language picker of up to five stacked buttons, each labelled in its own language, and
 * saves the choice. Buttons report through onButtonPressed, which switches on their tag to load
 * strings from Localizer and store a language code under PC_lang. Which buttons join the focus
 * group, and how they are arranged, depends on whether the engine can render Arabic and Bengali
 * and on screen orientation. The constructor's flag decides what follows a choice: on first launch
 * resetProgress clears achievements and record and moves on to SoundPrompt, while from the menu
 * the scene returns to MainMenuScreen.
 */
package com.renrolia.pizzacut;

import javax.microedition.lcdui.Font;

import unnamed.Director;
import unnamed.Engine;
import unnamed.FocusGroup;
import unnamed.FocusItem;
import unnamed.GradientRect;
import unnamed.Layer;
import unnamed.Node;
import unnamed.RemoteImageSprite;
import unnamed.SpriteFrameCache;
import unnamed.StateButton;
import unnamed.Storage;
import unnamed.TextLabel;

public final class LanguageMenuScreen extends Layer
{

    /**
     * Read again on every button press, not only during construction.
     */
    private boolean showBack;


    /**
     * showBack is true when the user opened this from the menu; false on first launch, where
     * choosing a language also resets progress.
     */
    public LanguageMenuScreen(boolean showBack)
    {
        this.showBack = showBack;
        // Without the background image, a gradient filling the whole screen is drawn at depth -10
        // instead.
        if(RemoteImageSprite.load("menu_background.png") == null)
        {
            addChild(GradientRect.create(Engine.screenWidth, Engine.screenHeight, 13096187, 7179003), -10);
        } else
        {
            RemoteImageSprite background = RemoteImageSprite.load("menu_background.png");
            background.setAnchor(50, 0);
            background.setPosition(Engine.screenWidth >> 1, 0);
            addChild(background);
        }

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // MainMenuScreen's constructor releases these frames again.
        SpriteFrameCache.getInstance().loadSpriteFrames("menuButton.xml");

        StateButton englishButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
                TextLabel englishLabel;
        (englishLabel = TextLabel.create("ENGLISH", font)).setPosition(englishButton.width >> 1, englishButton.height >> 1);
        englishLabel.absolutePosition = true;
        englishButton.addChild(englishLabel, 0, 1);
        englishLabel.textColor = 16777215;
        englishLabel.enableShadow();
        // English sits lowest and each later button is placed 0.85 of a button height above the
        // previous one, so neighbours overlap slightly; on a 320-pixel-high screen with 40-pixel
        // buttons, English is at y 182 and Spanish at 148.
        englishButton.setPosition(Engine.screenWidth >> 1, (int) (Engine.screenHeight / 1.75));

        StateButton spanishButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
                TextLabel spanishLabel;
        (spanishLabel = TextLabel.create("ESPA\u00d1OL", font)).setPosition(spanishButton.width >> 1, spanishButton.height >> 1);
        spanishLabel.absolutePosition = true;
        spanishLabel.textColor = 16777215;
        spanishLabel.enableShadow();
        spanishButton.addChild(spanishLabel, 0, 1);
        // Tag 1 is Spanish; English keeps the default tag and falls into the default case of
        // onButtonPressed.
        spanishButton.setPosition(englishButton.position.x, englishButton.position.y - (int) (englishButton.height * 0.85));
        spanishButton.tag = 1;

        StateButton brazilButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
        TextLabel brazilLabel;
        (brazilLabel = TextLabel.create("BRASILEIRO", font)).setPosition(brazilButton.width >> 1, brazilButton.height >> 1);
        brazilLabel.absolutePosition = true;
        brazilLabel.textColor = 16777215;
        brazilLabel.enableShadow();
        brazilButton.addChild(brazilLabel, 0, 1);
        brazilButton.setPosition(spanishButton.position.x, spanishButton.position.y - (int) (spanishButton.height * 0.85));
        brazilButton.tag = 2;

        StateButton arabicButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
        TextLabel arabicLabel;
        (arabicLabel = TextLabel.create("\u0627\u0644\u0639\u0631\u0628\u064A\u0629", font)).setPosition(arabicButton.width >> 1, arabicButton.height >> 1);
        arabicLabel.absolutePosition = true;
        arabicLabel.textColor = 16777215;
        arabicLabel.enableShadow();
        arabicButton.addChild(arabicLabel, 0, 1);
        arabicButton.setPosition(brazilButton.position.x, brazilButton.position.y - (int) (brazilButton.height * 0.85));
        arabicButton.tag = 3;

        StateButton bengaliButton = StateButton.create(RemoteImageSprite.load("mybutton1.png"), RemoteImageSprite.load("mybutton2.png"), RemoteImageSprite.load("mybutton1.png"), this);
        TextLabel bengaliLabel;
        (bengaliLabel = TextLabel.create("\u09AC\u09BE\u0982\u09B2\u09BE", font)).setPosition(bengaliButton.width >> 1, bengaliButton.height >> 1);
        bengaliLabel.absolutePosition = true;
        bengaliLabel.textColor = 16777215;
        bengaliLabel.enableShadow();
        bengaliButton.addChild(bengaliLabel, 0, 1);
        bengaliButton.setPosition(arabicButton.position.x, arabicButton.position.y - (int) (arabicButton.height * 0.85));
        bengaliButton.tag = 4;

        // only offer the languages whose scripts the device can render
        FocusGroup focusGroup;
        // The buttons reach the layer only through the focus group, so a language the device
        // cannot render never appears.
        if(!Engine.supportsArabic() || !Engine.supportsBengali())
        {
            if(!Engine.supportsArabic() && Engine.supportsBengali())
            {
                // With Arabic missing, Bengali takes Arabic's slot so the column has no gap; with
                // Bengali missing, Arabic already sits directly above Brazil.
                bengaliButton.position.y = arabicButton.position.y;
                focusGroup = FocusGroup.create(new FocusItem[] {
                    englishButton, spanishButton, brazilButton, bengaliButton
                });
            } else
            if(Engine.supportsArabic() && !Engine.supportsBengali())
            {
                focusGroup = FocusGroup.create(new FocusItem[] {
                    englishButton, spanishButton, brazilButton, arabicButton
                });
            } else
            {
                // Neither script is supported, so only the three Latin-script languages remain.
                focusGroup = FocusGroup.create(new FocusItem[] {
                    englishButton, spanishButton, brazilButton
                });
            }
        } else
        {
            // In landscape the five buttons form two columns: the first three move left by half a
            // button width, and Arabic and Bengali move right by the same amount, level with
            // English and Spanish. With 100-pixel buttons the two columns end up 100 pixels apart
            // across the centre line.
            if(Engine.screenWidth > Engine.screenHeight)
            {
                int halfButtonWidth = brazilButton.width / 2;
                englishButton.position.x -= halfButtonWidth;
                spanishButton.position.x -= halfButtonWidth;
                brazilButton.position.x -= halfButtonWidth;

                arabicButton.position.x += halfButtonWidth;
                arabicButton.position.y = englishButton.position.y;
                bengaliButton.position.x += halfButtonWidth;
                bengaliButton.position.y = spanishButton.position.y;
            }
            focusGroup = FocusGroup.create(new FocusItem[] {
                englishButton, spanishButton, brazilButton, arabicButton, bengaliButton
            });
        }
        // Key navigation is turned off in touch mode.
        focusGroup.keyNavEnabled = !Engine.touchMode;
        StateButton backButton = StateButton.create(RemoteImageSprite.load("back.png"), RemoteImageSprite.load("back02.png"), RemoteImageSprite.load("mmybutton1.png"), this);
        // Both offsets are 0.7 of the button's width, placing it near the top-right corner; a
        // 40-pixel-wide image sits 28 pixels in from the right edge and 28 down.
        backButton.setPosition(Engine.screenWidth - (int)(backButton.width * 0.7), (int)(backButton.width * 0.7));
        backButton.tag = 505;
        // The back button is created in both modes but shown only when the screen was opened from
        // the menu, so tag 505 cannot arrive on first launch.
        if(showBack)
        {
            addChild(backButton);
        }
        addChild(focusGroup);
    }

    /**
     * Each language case loads the strings and saves the code that StartupLoader matches at the
     * next start. After the switch, every press either resets progress on first launch or returns
     * to MainMenuScreen from the menu.
     */
    public final void onButtonPressed(Node node)
    {
        switch(node.tag)
        {
        // Reached by English, whose tag is never set here, and by any tag not listed below.
        default:
            Localizer.loadEnglish();
            Storage.save("PC_lang", "en");
            break;

        case 2:
            Localizer.loadPortuguese();
            Storage.save("PC_lang", "br");
            break;

        case 3:
            Localizer.loadArabic();
            Storage.save("PC_lang", "ar");
            break;

        case 4:
            Localizer.loadBengali();
            Storage.save("PC_lang", "be");
            break;

        case 1:
            Localizer.loadSpanish();
            Storage.save("PC_lang", "es");
            break;

        // The back button jumps to MainMenuScreen.
        case 505:
            Director.getInstance().replaceScene(new MainMenuScreen());
            break;
        }
        if(!showBack)
        {
            resetProgress();
        } else
        {
            Director.getInstance().replaceScene(new MainMenuScreen());
        }
    }

    /**
     * Static so StartupLoader can call it as well. It writes 15 zero flags, the length
     * StartupLoader accepts as valid, and a record of 0, then always moves on to SoundPrompt.
     */
    public static void resetProgress()
    {
        Config.achievementFlags = "000000000000000";
        Storage.save("PC_Achieve", Config.achievementFlags);
        Config.highScore = "0";
        Storage.save("PC_Record", Config.highScore);
        Director.getInstance().replaceScene(new SoundPrompt());
    }




}

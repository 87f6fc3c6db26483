/*
 * Run by SplashScreen after its delay. It restores the achievement flags and high score from
 * storage, repairing malformed values, then picks a language and the next scene. A saved language
 * is loaded directly. With none saved, the device locale can choose English, Spanish or Portuguese
 * and reset progress; otherwise the language menu is shown.
 */
package com.renrolia.pizzacut;

import unnamed.Director;
import unnamed.Slot;
import unnamed.Storage;

final class StartupLoader implements Slot
{

    public final void execute()
    {
        boolean askLanguage = false;
        Config.achievementFlags = Storage.load("PC_Achieve");
        // Any stored value that is not exactly 15 characters long is replaced by 15 zeros.
        if(Config.achievementFlags.length() != 15)
        {
            Config.achievementFlags = "";
            for(int i = 0; i < 15; i++)
            {
                Config.achievementFlags += "0";
            }

        }
        Config.highScore = Storage.load("PC_Record");
        try
        {
            // The record stays a string; an empty or non-numeric value becomes "0".
            Integer.parseInt(Config.highScore);
        }
        catch(Exception exception)
        {
            Config.highScore = "0";
        }
        String language = Storage.load("PC_lang");
        if("".equals(language))
        {
            // no saved language: pick one from the device locale or ask the user
            language = unnamed.Engine.locale;
            if(language != null && language.length() >= 2)
            {
                // English and Spanish match on the first two letters of the locale, but Portuguese
                // needs the whole locale to equal "br".
                if("en".equals(language.substring(0, 2)))
                {
                    Localizer.loadEnglish();
                    Storage.save("PC_lang", "en");
                    // resetProgress itself moves to SoundPrompt, before the scene change at the
                    // end of this method.
                    LanguageMenuScreen.resetProgress();
                } else
                if("es".equals(language.substring(0, 2)))
                {
                    Localizer.loadSpanish();
                    Storage.save("PC_lang", "es");
                    LanguageMenuScreen.resetProgress();
                } else
                if("br".equals(language))
                {
                    Localizer.loadPortuguese();
                    Storage.save("PC_lang", "br");
                    LanguageMenuScreen.resetProgress();
                } else
                {
                    askLanguage = true;
                }
            } else
            {
                askLanguage = true;
            }
        } else
        if("es".equals(language))
        {
            Localizer.loadSpanish();
        } else
        if("br".equals(language))
        {
            Localizer.loadPortuguese();
        } else
        if("en".equals(language))
        {
            Localizer.loadEnglish();
        } else
        if("be".equals(language))
        {
            Localizer.loadBengali();
        } else
        if("ar".equals(language))
        {
            Localizer.loadArabic();
        }
        // askLanguage is set only when no language is saved and the locale cannot pick one.
        if(askLanguage)
        {
            Director.getInstance().replaceScene(new LanguageMenuScreen(false));
        } else
        {
            Director.getInstance().replaceScene(new SoundPrompt());
        }
    }
}

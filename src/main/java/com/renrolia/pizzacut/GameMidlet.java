/*
 * Connects the MIDlet lifecycle to the game engine and an ad manager. The first start fills a
 * static settings table, passes it to a new VservManager and asks it to show its start ad; once
 * VservManager.startMainApp is set, start only resumes the game. constructorMainApp creates the
 * Engine canvas, makes it current, queues the splash scene, chooses the music extension and
 * launches the engine. Pause and resume are forwarded to the canvas's hideNotify and showNotify.
 */
package com.renrolia.pizzacut;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Director;
import unnamed.Engine;
import unnamed.UVserv;

public class GameMidlet extends UVserv {
    private Engine gameCanvas;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning;

    @Override
    public void startMainApp() {
        gameCanvas.showNotify();
    }

    @Override
    public void pauseMainApp() {
        gameCanvas.hideNotify();
    }

    @Override
    public void destroyApp(boolean unconditional) {
        Engine.destroy();
    }

    @Override
    public void pauseApp() {
        // Pause reaches the canvas only after VservManager.startMainApp is set.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    @Override
    public void constructorMainApp() {
        gameCanvas = Engine.create(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
        Director.getInstance().runWithScene(new SplashScreen());
        // fall back to ogg music when the midi file is not packaged
        if(getClass().getResourceAsStream("/ingame1.mid") == null){
            Config.fileExtension = ".ogg";            
        }
        new StringBuffer("INGAME_SOUND_TYPE: ").append(Config.fileExtension).toString();
        Engine.launch();
    }

    @Override
    protected void start() {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        // The static flag is set before the ad manager is built and is not cleared in this class,
        // so a repeated start before startMainApp is set does nothing.
        if (GameMidlet.isStartInstanceRunning) {
            return;
        }
        GameMidlet.isStartInstanceRunning = true;
        (GameMidlet.configHashTable = new Hashtable()).put("staticAdOnlyOnFailure", "false");
        GameMidlet.configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        GameMidlet.configHashTable.put("zoneId", "YOUR_ZONE_ID");
        GameMidlet.configHashTable.put("viewMandatory", "true");
        GameMidlet.configHashTable.put("staticAdPosition", "0");
        GameMidlet.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        GameMidlet.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        GameMidlet.configHashTable.put("showAds", "true");
        new VservManager(this, GameMidlet.configHashTable).showAtStart();
    }

}

/*
 * Holds shared enemy and effect images in static fields so every user draws from one copy.
 * loadImage loads the group for a numeric mode and creates only the fields that are still null, so
 * repeated calls reuse what is already loaded. clears drops every reference, so the next loadImage
 * call reloads those images from resources.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Static;

public final class ImageCache {
	
	static {
		Static.regClass(7);
		cinitclone();
	}
	
	public static Image rockman, cardMan, zombie, seaDevil, pirate, treeMob, fire, imageSlotI, imageSlotJ, imageSlotK, digits, mobDeath, bat1, bat2;
	public static Image dirtMob;
	public static Sprite hitEffect;
	
	/**
	 * Modes 1 to 8 each load one group, and mode 1 loads three images; any other value loads
	 * nothing.
	 */
	public static void loadImage(int loadMode) {
		try {
			switch (loadMode) {
			case 1: // Dirtmob
				if (dirtMob == null)
					dirtMob = Image.createImage("/dirtMob.png");
				if (bat1 == null)
					bat1 = Image.createImage("/bat1.png");
				if (bat2 == null)
					bat2 = Image.createImage("/bat2.png");
				break;
			case 2: // Rockman
				if (rockman == null)
					rockman = Image.createImage("/rockman.png");
				break;
			case 3:
				if (cardMan == null)
					cardMan = Image.createImage("/card_man.png");
				break;
			case 4:
				if (zombie == null)
					zombie = Image.createImage("/zombie1.png");
				break;
			case 5:
				if (seaDevil == null)
					seaDevil = Image.createImage("/seaDevil.png");
				break;
			case 6:
				if (pirate == null)
					pirate = Image.createImage("/pirate.png");
				break;
			case 7:
				if (treeMob == null)
					treeMob = Image.createImage("/treeMob.png");
				break;
			case 8:
				if (fire == null)
					fire = Image.createImage("/fire.png");
				break;
			default:
				break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void cinitclone() {
	}
	
	public static void clears () {
		dirtMob = null;
		rockman = null;
		cardMan = null;
		zombie = null;
		seaDevil = null;
		pirate = null;
		treeMob = null;
		fire = null;
		imageSlotI = null;
		imageSlotJ = null;
		imageSlotK = null;
		digits = null;
		hitEffect = null;
		mobDeath = null;
		bat1 = null;
		bat2 = null;
	}
	
}

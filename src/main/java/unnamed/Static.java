/*
 * Keeps a list of registered class ids and maps each id from 0 to 12 to one game class. regClass
 * appends to a static vector that every Static instance passes to its Stack superclass, so all
 * instances share one list. cinitclones and clears call the mapped class's static method of the
 * same name.
 */
package unnamed;

import game.ChienBinhRong;
import game.ClassNames;
import game.TextRenderer;
import game.TalkScript;
import game.AlchemyScreen;
import game.ColorTiler;
import game.GameScreen;
import game.ImageCache;
import game.KeyMapper;
import game.MenuScreen;
import game.Pirate;
import game.Player;
import game.ResourceTable;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	private static Vector registeredClasses = new Vector();

	public Static() {
		super(Static.registeredClasses);
	}

	/**
	 * Duplicates are not checked, so registering an id twice adds it twice.
	 */
	public static void regClass(final int iClassId) {
		Static.registeredClasses.addElement(new Integer(iClassId));
	}

	/**
	 * Id 4, for example, calls GameScreen.cinitclone; ids outside 0 to 12 fall through and do
	 * nothing.
	 */
	public final void cinitclones(final int classId) {
		switch (classId) {
		case 0: {
			ChienBinhRong.cinitclone();
			return;
		}
		case 1: {
			ResourceTable.cinitclone();
			return;
		}
		case 2: {
			TextRenderer.cinitclone();
			return;
		}
		case 3: {
			ClassNames.cinitclone();
			return;
		}
		case 4: {
			GameScreen.cinitclone();
			return;
		}
		case 5: {
			Player.cinitclone();
			return;
		}
		case 6: {
			ColorTiler.cinitclone();
			return;
		}
		case 7: {
			ImageCache.cinitclone();
			return;
		}
		case 8: {
			Pirate.cinitclone();
			return;
		}
		case 9: {
			MenuScreen.cinitclone();
			return;
		}
		case 10: {
			TalkScript.cinitclone();
			return;
		}
		case 11: {
			AlchemyScreen.cinitclone();
			return;
		}
		case 12: {
			KeyMapper.cinitclone();
			return;
		}
		}
	}

	/**
	 * Uses the same id mapping as cinitclones, so the two switches must stay in step when a class
	 * is added.
	 */
	public final void clears(final int classId) {
		switch (classId) {
		case 0: {
			ChienBinhRong.clears();
			return;
		}
		case 1: {
			ResourceTable.clears();
			return;
		}
		case 2: {
			TextRenderer.clears();
			return;
		}
		case 3: {
			ClassNames.clears();
			return;
		}
		case 4: {
			GameScreen.clears();
			return;
		}
		case 5: {
			Player.clears();
			return;
		}
		case 6: {
			ColorTiler.clears();
			return;
		}
		case 7: {
			ImageCache.clears();
			return;
		}
		case 8: {
			Pirate.clears();
			return;
		}
		case 9: {
			MenuScreen.clears();
			return;
		}
		case 10: {
			TalkScript.clears();
			return;
		}
		case 11: {
			AlchemyScreen.clears();
			return;
		}
		case 12: {
			KeyMapper.clears();
			return;
		}
		}
	}
}

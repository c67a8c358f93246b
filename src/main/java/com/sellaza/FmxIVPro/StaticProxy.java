/*
 * Clears the static state of the engine's subsystems by calling globalStaticReset on each of 28
 * classes in a fixed order. xyzApplication.resetStatics runs it from midletCreate before a new
 * Tinlet is constructed, so static fields left by an earlier game instance in the same process are
 * not carried into the new one.
 */
package com.sellaza.FmxIVPro;

import core.AsyncLoader;
import core.GCanvas;
import core.MainThread;
import core.Matrix33;
import core.Matrix34;
import core.Point;
import core.Point3D;
import core.Quaternion;
import core.RM;
import core.Rect;
import core.Temporaries;
import core.Tinlet;
import core.WatchDog;
import core.graphics.AbstractGraphics;
import core.graphics.BitmapFont;
import core.math.FM;
import core.lanroro.psp.PSPSaveData;

import debug.Debug;
import debug.Profiler;

import game.HeightMap;

import gui.Widget;

import localization.Text;

import menu.Menu;

import lanroro.iphone.IPhoneNativeWrapper;

import render3d.AbstractSceneObject;
import render3d.opengles_android.RendererGLESAndroid;

import sound.mmapi.Sound;

import calvilio.VerletSystem3d;

public class StaticProxy
{

	/**
	 * For AsyncLoader the reset sets the job back to done and drops the pending failure, data,
	 * image, sizes and timer reference. A class given statics of its own is only covered once it
	 * has a call here.
	 */
	public static void resetStatics() 
	{
		AbstractGraphics.globalStaticReset();
        AbstractSceneObject.globalStaticReset();
        AsyncLoader.globalStaticReset();
        BitmapFont.globalStaticReset();
        Debug.globalStaticReset();
        FM.globalStaticReset();
        GCanvas.globalStaticReset();
        HeightMap.globalStaticReset();
        IPhoneNativeWrapper.globalStaticReset();
        MainThread.globalStaticReset();
        Matrix33.globalStaticReset();
        Matrix34.globalStaticReset();
        Menu.globalStaticReset();
        Point.globalStaticReset();
        Point3D.globalStaticReset();
        Profiler.globalStaticReset();
        PSPSaveData.globalStaticReset();
        Quaternion.globalStaticReset();
        Rect.globalStaticReset();
        RendererGLESAndroid.globalStaticReset();
        RM.globalStaticReset();
        Sound.globalStaticReset();
        Temporaries.globalStaticReset();
        Text.globalStaticReset();
        Tinlet.globalStaticReset();
        VerletSystem3d.globalStaticReset();
        WatchDog.globalStaticReset();
        Widget.globalStaticReset();
		
	}
}

/*
 * Android activity that hosts a MIDlet-style Tinlet game and turns Android lifecycle, key and
 * touch callbacks into the calls that game expects. midletCreate builds the Tinlet once, after
 * clearing Display statics and running StaticProxy.resetStatics. onResume starts the game, and
 * onPause and onDestroy tear it down. Start, pause and destroy do nothing while thisMIDlet is null
 * or MIDlet.myMIDletClosed is set. Keys and touches go to Display.myDisplayable when one is set
 * and to the Activity defaults otherwise.
 */
package com.sellaza.FmxIVPro;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import core.Tinlet;

import javax.microedition.lcdui.AndroidOpenGLCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.xyzApplicationImpl;

public class xyzApplication extends xyzApplicationImpl 
{
	/**
	 * Game instance: null until midletCreate, and null again after midletDestroyApp returns
	 * normally.
	 */
	public Tinlet thisMIDlet;

	/**
	 * Bound to the looper of the thread that constructs the activity.
	 */
	public Handler mHandler = new Handler();
	
	/**
	 * Reference point for drag filtering, taken on press and on each reported drag; -1 before the
	 * first press.
	 */
	int lastPointerX = -1, lastPointerY = -1;
	/**
	 * Time in ms of the last press or reported drag; the next drag is only sent once more than 10
	 * ms have passed.
	 */
	long lastPointerEventTime = -1;

	@Override
	public final int getScreenWidth() 
	{
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public final int getScreenHeight() 
	{
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Hardware volume keys then change the music stream while this activity is in front.
		// onKeyDown and onKeyUp pass those keys to the default handling so this setting takes
		// effect.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Starts or resumes the game after Android resumes the activity; nothing happens if no
		// Tinlet exists.
		midletStartApp();
	}

	@Override
	protected void onPause() 
	{
		// uses3DGraphics always returns true here, so every pause destroys the Tinlet instead of
		// pausing it. A later onResume finds thisMIDlet null and starts nothing.
		if(uses3DGraphics())
		{
			midletDestroyApp();
		}else
		{
			midletPauseApp();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		midletDestroyApp();
		
		super.onDestroy();
	}
	
	@Override
	public void midletPauseApp() 
	{
		if (thisMIDlet != null && !(MIDlet.myMIDletClosed)) 
		{
			try 
			{
				thisMIDlet.managerPauseApp();
			} catch (Exception ex) 
			{
			}
		}
	}

	@Override
	public void midletStartApp() 
	{
		if (thisMIDlet != null && !(MIDlet.myMIDletClosed)) 
		{
			try 
			{
				thisMIDlet.managerStartApp();
			} catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void midletCreate() 
	{
		// A Tinlet is built only when none exists, so repeated calls keep the running instance.
		if (thisMIDlet == null) 
		{
			Display.myDisplay = null;
			Display.myDisplayable = null;
			Display.myVibrator = null;
			
			// The activity reference, the closed flag and the static reset are all in place before
			// the Tinlet is constructed, so its constructor runs against this activity and freshly
			// cleared state.
			MIDlet.androidActivity = this;
			MIDlet.myMIDletClosed = false;

			// reset the static state before creating a new instance
			resetStatics();

			AndroidOpenGLCanvas.drawDirectToCanvas = true;
			
			thisMIDlet = new Tinlet();
		}
	}

	@Override
	public void midletDestroyApp() 
	{
		if( thisMIDlet != null && !(MIDlet.myMIDletClosed) )
		{
			try
			{
				// thisMIDlet is cleared only when managerDestroyApp returns normally. If it
				// throws, the exception is dropped and the same instance stays, so a later call
				// tries again.
				thisMIDlet.managerDestroyApp(true);
				thisMIDlet = null;
			} catch (Exception e) 
			{
			}
		}
	}

	@Override
	public void resetStatics()
	{
		// Runs the shared reset list in StaticProxy; midletCreate reaches this before building a
		// new Tinlet.
		StaticProxy.resetStatics();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		boolean rc;

		// Volume keys skip the displayable and go to super, so the system still changes the
		// volume. Every other key is consumed whenever a displayable exists.
		if ((Display.myDisplayable != null) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) ) 
		{
			// A repeat count of 0 marks the first down event, and a held key then sends repeats
			// instead of more presses.
			if (msg.getRepeatCount() == 0) 
			{
				Display.myDisplayable.keyPressedAndroid(keyMapping(keyCode));
			} else 
			{
				Display.myDisplayable.keyRepeatedAndroid(keyMapping(keyCode));
			}
			rc = true;
		} else 
		{
			rc = super.onKeyDown(keyCode, msg);
		}

		return rc;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
		boolean rc;

		if ((Display.myDisplayable != null) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) ) 
		{
			Display.myDisplayable.keyReleasedAndroid(keyMapping(keyCode));
			rc = true;
		} 
		else 
		{
			rc = super.onKeyUp(keyCode, msg);
		}
		return rc;
	}

	@Override
	public int keyMapping(int keycode) 
	{
		// The chain relies on the ascending order of Android key codes. Each '<=' test catches
		// every code above the previous bound that no equality test has taken, so reordering the
		// branches changes the mapping. Codes past the last test are returned unchanged.
		if (keycode == KeyEvent.KEYCODE_SOFT_LEFT) 
		{
			return Displayable.KEY_SOFTKEY1;
		} else if (keycode == KeyEvent.KEYCODE_SOFT_RIGHT) 
		{
			return Displayable.KEY_SOFTKEY2;
		} else if (keycode == KeyEvent.KEYCODE_HOME) 
		{
			return Displayable.KEY_SOFTKEY1;
		} else if (keycode == KeyEvent.KEYCODE_BACK) 
		{
			return Displayable.KEY_BACK;
		} else if (keycode == KeyEvent.KEYCODE_CALL) 
		{
			return Displayable.KEY_SOFTKEY1;
		} else if (keycode == KeyEvent.KEYCODE_ENDCALL) 
		{
			return Displayable.KEY_END;
		}
		// digits map to their character codes
		else if (keycode <= KeyEvent.KEYCODE_9) 
		{
			// Example: KEYCODE_9 - 4 gives '9' - 4, which is '5'.
			return '9' - (KeyEvent.KEYCODE_9 - keycode);
		}
		// D-pad: up -1, down -2, left -3, right -4, center -5
		else if (keycode <= KeyEvent.KEYCODE_DPAD_CENTER) 
		{
			// Example: up is four codes below center, giving 4 - 5 = -1, and center itself gives 0
			// - 5 = -5.
			return KeyEvent.KEYCODE_DPAD_CENTER - keycode - 5;
		} else if (keycode == KeyEvent.KEYCODE_VOLUME_UP) 
		{
			return Displayable.KEY_VOL_UP;
		} else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) 
		{
			return Displayable.KEY_VOL_DOWN;
		} else if (keycode == KeyEvent.KEYCODE_POWER) 
		{
			return Displayable.KEY_POWER;
		} else if (keycode == KeyEvent.KEYCODE_CAMERA) 
		{
			return Displayable.KEY_CAMERA;
		} else if (keycode == KeyEvent.KEYCODE_DEL) 
		{
			return Displayable.KEY_DELETE;
		}
		// letters map to lower-case character codes
		else if (keycode <= KeyEvent.KEYCODE_Z) 
		{
			// Example: KEYCODE_A, which is KEYCODE_Z - 25, gives 'z' - 25, which is 'a'.
			return 'z' - (KeyEvent.KEYCODE_Z - keycode);
		} else if (keycode == KeyEvent.KEYCODE_COMMA) 
		{
			return 0x2c; // VK_COMMA
		} else if (keycode == KeyEvent.KEYCODE_PERIOD) 
		{
			return 0x2e; // VK_PERIOD
		} else if (keycode <= KeyEvent.KEYCODE_ALT_RIGHT) 
		{
			return Displayable.KEY_ALT;
		} else if (keycode <= KeyEvent.KEYCODE_SHIFT_RIGHT) 
		{
			return Displayable.KEY_SHIFT;
		} else if (keycode <= KeyEvent.KEYCODE_SPACE) 
		{
			return 0x20; 
		} else if (keycode == KeyEvent.KEYCODE_ENTER) 
		{
			return Displayable.KEY_ENTER;
		} else if (keycode == KeyEvent.KEYCODE_AT) 
		{
			return 0x40; // VK_AT
		} else if (keycode == KeyEvent.KEYCODE_MENU) 
		{
			return Displayable.KEY_MENU;
		}

		return keycode;
	}

	/**
	 * Application descriptor attributes come from fixed strings rather than a descriptor file, and
	 * any key not listed gives null.
	 */
	@Override
	public String midletGetAppProperty(final String key) 
	{
		// MIDlet-1: name, icon, class
		if ("MIDlet-1".equals(key))
		{
			return "FMX IV Pro,/icon.png,core.Tinlet";
		} else if ("MIDlet-Data-Size".equals(key)) 
		{
			return "1000";
		} else if ("MIDlet-Description".equals(key)) 
		{
			return "FMX IV Pro";
		} else if ("MIDlet-Name".equals(key)) 
		{
			return "FMX IV Pro";
		} else if ("MIDlet-Vendor".equals(key)) 
		{
			return "Example Studio";
		} else if ("MIDlet-Info-URL".equals(key)) 
		{
			return "http://www.studio.example";
		} else if ("MIDlet-Icon".equals(key)) 
		{
			return "/icon.png";
		} else if ("MIDlet-Version".equals(key)) 
		{
			return "1.0.0";
		} else if ("MIDlet-Jar-URL".equals(key)) 
		{
			return "FMXIV_Android_gmg_lan_en_fr_it_de_es.jar";
		} else if ("MIDlet-Jar-Size".equals(key)) 
		{
			return "-1";
		} else if ("Manifest-Version".equals(key)) 
		{
			return "1.0";
		} else if ("MicroEdition-Configuration".equals(key)) 
		{
			return "CLDC-1.1";
		} else if ("MicroEdition-Profile".equals(key)) 
		{
			return "MIDP-2.0";
		}
		// getMoreGames feature
		else if ("DC-Bin-Support-GetMoreGames".equals(key)) 
		{
			return "true";
		} else if ("DC-Bin-Support-GetMoreGamesURL".equals(key)) 
		{
			return "true";
		} else if ("DC-Bin-ConfigurableGMGFromJAD".equals(key)) 
		{
			return "true";
		}
		else return null;
	}

	/**
	 * Four fixed flags describe the rendering setup: 3D drawn through a SurfaceView, with no 2D
	 * layer. onPause reads uses3DGraphics to choose destroy over pause.
	 */
	@Override
	public final boolean attempts2DOver3D() 
	{
		return false;
	}
	
	@Override
	public final boolean uses2DGraphics() 
	{
		return false;
	}

	@Override
	public final boolean uses3DGraphics() 
	{
		return true;
	}

	@Override
	public final boolean usesSurfaceView() 
	{
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean rc = false;
		// Touches are consumed only while a displayable exists; otherwise rc stays false and the
		// event falls through to super.
		if (Display.myDisplayable != null) 
		{
			switch (event.getAction()) 
			{
			case (MotionEvent.ACTION_DOWN):
				lastPointerX = Math.round(event.getX());
				lastPointerY = Math.round(event.getY());
				lastPointerEventTime = System.currentTimeMillis();
				Display.myDisplayable.pointerPressedAndroid(lastPointerX, lastPointerY);
				rc = true;
				break;

			case (MotionEvent.ACTION_UP):
				// A release is reported at the lift position with no distance or time filter.
				Display.myDisplayable.pointerReleasedAndroid(Math.round(event.getX()), Math.round(event.getY()));
				rc = true;
				break;

			case (MotionEvent.ACTION_MOVE): // Moving: pointerDragged Event auslösen
				int draggedX = Math.round(event.getX());
				int draggedY = Math.round(event.getY());
				// Distances are measured from the last reported point, not from the previous move,
				// so a slow drag builds up until one axis passes 10 px. Example: press at
				// (100,100), then move to (105,112) 20 ms later; dy is 12, so a drag at (105,112)
				// is sent and becomes the new reference.
				int absDiffDraggedX = Math.abs(draggedX - lastPointerX);
				int absDiffDraggedY = Math.abs(draggedY - lastPointerY);
				 long now = System.currentTimeMillis();
				 // only report drags of more than 10 pixels after more than 10 ms
				 if ((now - lastPointerEventTime) > 10 && (absDiffDraggedX > 10 || absDiffDraggedY > 10)) 
				 {
					 Display.myDisplayable.pointerDraggedAndroid(draggedX, draggedY);
					 lastPointerX = draggedX;
					 lastPointerY = draggedY;
					 lastPointerEventTime = now;
				 }
				 // rc is true for every move, even a filtered one, so Android still treats the
				 // gesture as handled.
				 rc = true;
				 break;

			default:
				break;
			}
		}
				
		// Every touch event, handled or not, blocks the calling thread for 10 ms before returning;
		// an interrupt only ends the sleep early.
		try
		{
			//Sending the current Thread asleep for 10 milliseconds.
			Thread.sleep(10);
		}catch (InterruptedException ex)
		{
		}
		
		if (!rc) 
		{
			return super.onTouchEvent(event);
		} else 
		{
			return rc;
		}
	}
}

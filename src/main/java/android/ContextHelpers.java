/*
 * Looks up one meta-data entry declared for the given activity and returns it as text. A missing
 * component, bundle or key gives null. A non-String value fails the cast and is converted with
 * String.valueOf.
 */
package android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ContextHelpers
{
	public static String getAppMetaData(Activity pContext, String pName)
	{
		String appMetaData = null;
		try
		{
			ComponentName componentName = pContext.getComponentName();
			ActivityInfo ai = pContext.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			if (ai != null) {
				Bundle aBundle = ai.metaData;
				if (aBundle != null) {
					Object theMetaData = aBundle.get(pName);
					try {
						appMetaData = (String)theMetaData;
					} catch (Exception e2) {
						appMetaData = String.valueOf(theMetaData);
					}
				}
			}
		}catch(PackageManager.NameNotFoundException e1)
		{
		}
		return appMetaData;
	}
}

/*
 * Declares an empty FragmentActivity subclass with no behavior of its own.
 */
package com.dalreza.csslive;

import android.support.v4.app.FragmentActivity;

public class FragmentActivityFbConnect extends FragmentActivity
{
}

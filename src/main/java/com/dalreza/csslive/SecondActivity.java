package com.dalreza.csslive;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Created by MainActivity2 and never shown.
 */
public class SecondActivity extends SherlockFragment {
}

/*
 * Item click handler for ExternalAccountFragment. The clicked position indexes the itemNames
 * array, and the name found there is passed to startProviderSetup.
 */
package com.nhn.android.calendar.ui.setting;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{

    final ExternalAccountFragment outer;
    final String[] itemNames;
    
    ItemClickListener(ExternalAccountFragment outer, String[] itemNames){
        this.outer = outer;
        this.itemNames = itemNames;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must fall inside itemNames; a list with more items than the array has names
        // would throw here.
        String key = itemNames[position];
        outer.startProviderSetup(key);
    }
}

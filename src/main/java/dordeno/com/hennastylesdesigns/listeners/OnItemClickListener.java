/*
 * Callback given the clicked view and that item's integer position.
 */
package dordeno.com.hennastylesdesigns.listeners;

import android.view.View;

public interface OnItemClickListener {
    void OnItemClick(View view, int position);
}

/*
 * When a state is chosen, shows the owner's progress dialog and requests that state's cities from
 * the service with code 22. The Bundle is tagged with the cities string, while the country and
 * state lookups send the same code with their own tags.
 */
package com.normevo.store675.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normevo.store675.R;

class EditAddressStateListener implements android.widget.AdapterView.OnItemSelectedListener {
    final EditAddressActivity owner;

    EditAddressStateListener(EditAddressActivity owner) {
        this.owner = owner;
    }

    /**
     * Position 0 has no state; position maps to states.get(position - 1). Position 0 or an empty
     * list sends no city request.
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        try {
            if (owner.states.size() == 0 || position == 0)
                return;
            owner.progressDialog.setMessage(owner.getResources().getString(R.string.please_wait_msg));
            owner.progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("TAG", owner.getString(R.string.cities));
            // The selected state object goes under the message key as a Serializable, next to the
            // TAG entry.
            bundle.putSerializable(owner.getString(R.string.message), owner.states.get(position - 1));
            owner.sendRequest(22, bundle);
            return;
        } catch (Exception exception) {
			// Any failure, such as an index past the end of the list, is reported instead of
			// escaping the spinner callback.
			new plobalapps.android.baselib.utils.ErrorReportTask(owner,exception, owner.getResources().getString(R.string.app_id),
					owner.getResources().getString(R.string.api_key), owner.getClass().getSimpleName()).execute();
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }
}

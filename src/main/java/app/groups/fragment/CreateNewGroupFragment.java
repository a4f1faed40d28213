/*
 * Builds a group-editor fragment titled for creating a group, optionally carrying an id in its
 * arguments under the "group_id" key.
 */
package app.groups.fragment;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import groupeditor.GroupEditorFragment;

public class CreateNewGroupFragment extends GroupEditorFragment {

    public static CreateNewGroupFragment newInstance(Long chain_host_id) {
        CreateNewGroupFragment fragment = new CreateNewGroupFragment();

        // With a null id no Bundle is attached at all, so the fragment's arguments stay null
        // rather than empty.
        if(chain_host_id!=null) {
            Bundle args = new Bundle();
            args.putLong("group_id", chain_host_id);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getTitleRes() {
        return R.string.create_new_group;
    }
}

/*
 * Builds a group-editor fragment titled for editing. It always passes the group id, and passes a
 * second id under the chainhosts_sshconfig_id key only when one is given.
 */
package app.groups.fragment;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import groupeditor.GroupEditorFragment;

public class EditGroupFragment extends GroupEditorFragment {

    public static EditGroupFragment newInstance(Long id, Long chain_host_id) {
        EditGroupFragment fragment = new EditGroupFragment();
        Bundle args = new Bundle();

        // putLong takes a primitive, so a null id is unboxed and throws NullPointerException here.
        args.putLong("edit_group_model_id", id);
        // When the second id is null the key is left out entirely, so it is absent rather than
        // holding a default value.
        if(chain_host_id!=null) {
            args.putLong("chainhosts_sshconfig_id", chain_host_id);
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getTitleRes() {
        return R.string.edit_group_fragment;
    }
}

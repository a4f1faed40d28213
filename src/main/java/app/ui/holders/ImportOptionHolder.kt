/*
 * Renders one quick-import choice as an icon and a label, both picked by its ImportOptionType. A
 * tap on the row's container passes that type to the onClick function supplied by the caller. The
 * holder keeps no click state of its own, because the listener is built again on each bind.
 */
package app.ui.holders;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ImportOptionType;

import app.viewbinding.ItemImportOptionBinding;

class ImportOptionHolder(
    private val binding: ItemImportOptionBinding,
    private val onClick: (ImportOptionType) -> Unit,
) : BaseViewHolder<ImportOptionType>(binding.root) {
    override fun bind(item: ImportOptionType, selected: Boolean) {
        val context = binding.root.context
        // Each type maps to its own drawable and string resource, so a new ImportOptionType value
        // needs its own branch here to get an icon and a label.
        when (item) {
            ImportOptionType.AWS -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_aws))
                binding.label.text = context.getString(R.string.quick_import_aws_option_label)
            }

            ImportOptionType.CSV -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_csv_file))
                binding.label.text = context.getString(R.string.quick_import_csv_option_label)
            }

            ImportOptionType.DigitalOcean -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_digital_ocean))
                binding.label.text = context.getString(R.string.quick_import_digital_ocean_option_label)
            }

            ImportOptionType.MobaXTerm -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mobaxterm))
                binding.label.text = context.getString(R.string.quick_import_mobaxterm_option_label)
            }

            ImportOptionType.PuTTY -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_putty))
                binding.label.text = context.getString(R.string.quick_import_putty_option_label)
            }

            ImportOptionType.SecureCRT -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_securecrt))
                binding.label.text = context.getString(R.string.quick_import_securecrt_option_label)
            }

            ImportOptionType.SshConfig -> {
                binding.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file))
                binding.label.text = context.getString(R.string.quick_import_ssh_config_option_label)
            }
        }
        
        // The listener is set in bind rather than in init because it captures the item, so a
        // recycled holder always reports the type it currently shows.
        binding.container.setOnClickListener { onClick(item) }
    }
}

/*
 * Shows regions in a bottom sheet. onCreateView inflates one item_region TextView per region into
 * the regions_list LinearLayout, keeping the list's order. The regions and the pick callback
 * arrive through the constructor and are read when the view is built and when a row is tapped.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.Region
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lists the given regions, each indented by its own padding (cities under their oblasts). A tap
 * calls onPick with that region; the caller dismisses the sheet.
 */
class RegionBottomSheet(
    private val regions: List<Region>,
    private val onPick: (Region) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_regions, container, false)
        val list = view.findViewById<LinearLayout>(R.id.regions_list)
        for (region in regions) {
            // The cast requires item_region's root view to be a TextView.
            val item = inflater.inflate(R.layout.item_region, list, false) as TextView
            item.text = region.regionName
            // The region's padding is added to the layout's own left padding, so a region with
            // padding 0 sits at the base indent.
            item.setPadding(item.paddingLeft + region.padding, item.paddingTop, item.paddingRight, item.paddingBottom)
            // Each listener captures its own region; tapping only reports it and leaves the sheet
            // open.
            item.setOnClickListener { onPick(region) }
            list.addView(item)
        }
        return view
    }
}

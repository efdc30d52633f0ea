/*
 * Holds a form's data and carries it across Android Parcel boundaries. writeToParcel flattens the
 * name, display name, module, rule field ids, id, sections and record id in one fixed order, and
 * Creator.createFromParcel reads them back in that same order to rebuild a Form. Each section is
 * written inline as its own FormSection parcel, and that parcel can itself contain a sub-form's
 * parcel. The copy constructor builds a new Form whose sections are rebuilt one by one through
 * FormSection's copy constructor.
 */
package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcel
import android.os.Parcelable

data class Form(val name: String? = null,
                 val displayName: String? = null,
                 val module: Module? = null,
                 var ruleFieldIds: List<Long>? = emptyList(),
                 override var id: Long = 0,
                 var sections: List<FormSection>? = emptyList(),
                 var recordId: Long? = null) : Widget(), Parcelable {

    /**
     * The Module object and the ruleFieldIds list are passed straight through, so the new Form
     * shares them with the source.
     */
    constructor(form: Form) : this(form.name, form.displayName, form.module, form.ruleFieldIds, form.id) {
        val sectionTemp: MutableList<FormSection> = mutableListOf()
        // If the source has null sections, the loop does nothing and the copy ends up with an
        // empty list rather than null.
        form.sections?.forEach {
            sectionTemp.add(FormSection(it))
        }
        sections = sectionTemp.toList()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written with a leading 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString encodes null by itself, so string values need no presence flag.
        parcel.writeString(name)
        parcel.writeString(displayName)
        val module = this.module
        if (module == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            module.writeToParcel(parcel, flags)
        }
        // Reading the var property into a local val lets Kotlin smart-cast it after the null
        // check.
        val ruleFieldIds = this.ruleFieldIds
        if (ruleFieldIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For the list [5, 7] this writes 1, 2, 5, 7. An empty list writes 1, 0 and reads back
            // as an empty list, while null writes only 0.
            parcel.writeInt(ruleFieldIds.size)
            for (ruleFieldId in ruleFieldIds) {
                parcel.writeLong(ruleFieldId)
            }
        }
        // The id is non-null, so it is written without a presence flag.
        parcel.writeLong(id)
        val sections = this.sections
        if (sections == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sections.size)
            for (section in sections) {
                // Each section writes its full parcel inline, so the reader must consume the
                // sections before it reaches recordId.
                section.writeToParcel(parcel, flags)
            }
        }
        val recordId = this.recordId
        if (recordId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(recordId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Form> = Creator()
    }

    class Creator : Parcelable.Creator<Form> {
        /**
         * The fields are read in exactly the order writeToParcel wrote them. If one side changes
         * without the other, every later value is read from the wrong position.
         */
        override fun createFromParcel(parcel: Parcel): Form {
            val name = parcel.readString()
            val displayName = parcel.readString()
            // Module's parcel is consumed only when the presence flag is 1.
            val module = if (parcel.readInt() == 0) null else Module.CREATOR.createFromParcel(parcel)
            val ruleFieldIds: List<Long>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Long>(size)
                for (i in 0 until size) {
                    list.add(parcel.readLong())
                }
                list
            }
            val id = parcel.readLong()
            val sections: List<FormSection>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<FormSection>(size)
                for (i in 0 until size) {
                    list.add(FormSection.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // recordId is the last value in the parcel, matching where writeToParcel puts it.
            val recordId = if (parcel.readInt() == 0) null else parcel.readLong()
            return Form(name, displayName, module, ruleFieldIds, id, sections, recordId)
        }

        override fun newArray(size: Int): Array<Form?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one task record (input, reading, status, criticality, frequency, skill set and schedule
 * data) and carries it between Android components as a Parcelable. writeToParcel flattens the
 * properties in one fixed order, the private Parcel constructor reads them back in that same
 * order, and CREATOR sends the platform's unmarshalling to that constructor. The two sides must
 * change together, because adding, dropping or reordering a field on one side shifts every later
 * read. setStatusNew and setNoOfAttachments edit an existing instance in place.
 */
package com.cyvalix.mobile.fc_workorder_android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.cyvalix.mobile.fc_module_android.data.model.Status

/**
 * Being a data class, equals, hashCode and copy cover every constructor property, so editing a var
 * property in place changes the task's equality and hash.
 */
data class Tasks(
    val id: Long,
    val modifiedTime: Long? = null,
    var noOfAttachments: Int? = null,
    val parentTicketId: Long? = null,
    val subject: String? = "",
    val inputType: Int? = null,
    val inputEnum: String? = null,
    var inputValue: String? = null,
    val resource: Resource? = null,
    val options: List<String>? = emptyList(),
    val trueValue: String? = null,
    val falseValue: String? = null,
    val readingField: ReadingField? = null,
    var status: Status? = null,
    var statusNew: Int? = null,
    var statusNewEnum: String? = null,
    val lastReading: String? = null,
    val sectionId: Long? = null,
    val sequence: Int? = null,
    var remarks: String? = "",
    val attachmentRequired: Boolean = false,
    val remarksRequired: Boolean = false,
    var inputTime: Long?=null,
    val preRequest: String? = null,
    var readingFieldUnit: Long = -1L,
    val description: String? = null,
    var consumptionValue: String?=null,
    var taskCriticality:Int?=null,
    var taskCriticalityColor:String?=null,
    var taskCriticalityEnum:String?=null,
    var taskCriticalityName:String?=null,
    var taskCriticalitySeverity:String?=null,
    var taskFrequency: Int?=null,
    var skillSet: Int?=null,
    var skillSetEnum:String?=null,
    var skillSetName:String?=null,
    var taskFrequencyEnum: String?=null,
    var taskFrequencyName: String?=null,
    var notes: String? = null,
    var actionsList: List<String>? = null,
    var sfgScheduleId: Long? = null
) : Parcelable {
    // Nullable numbers are preceded by a 0/1 presence flag, matching writeToParcel
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else Resource.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else ReadingField.CREATOR.createFromParcel(parcel) },
        parcel.readParcelable(Tasks::class.java.classLoader),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt().let { if (it == 0) null else  parcel.readLong() },
    )

    // Each write below has a matching read at the same position in the private constructor, so the
    // order here is the wire format.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // Worked example: modifiedTime null writes only 0, and the reader returns null without
        // consuming a long. A value of 1234 writes 1 and then 1234.
        parcel.writeInt(if (modifiedTime == null) 0 else 1)
        modifiedTime?.let { parcel.writeLong(it) }
        parcel.writeInt(if (noOfAttachments == null) 0 else 1)
        noOfAttachments?.let { parcel.writeInt(it) }
        parcel.writeInt(if (parentTicketId == null) 0 else 1)
        parentTicketId?.let { parcel.writeLong(it) }
        // Strings go through writeString, which carries null itself, so they need no presence
        // flag.
        parcel.writeString(subject)
        parcel.writeInt(if (inputType == null) 0 else 1)
        inputType?.let { parcel.writeInt(it) }
        parcel.writeString(inputEnum)
        parcel.writeString(inputValue)
        parcel.writeInt(if (resource == null) 0 else 1)
        // Resource is written inline through its own writeToParcel with no class name, so the
        // reader must call Resource.CREATOR directly instead of readParcelable.
        resource?.writeToParcel(parcel, flags)
        // A null options list is written as a null list; createStringArrayList then gives null,
        // not the emptyList default.
        parcel.writeStringList(options)
        parcel.writeString(trueValue)
        parcel.writeString(falseValue)
        parcel.writeInt(if (readingField == null) 0 else 1)
        // ReadingField is written inline like resource, guarded by its own presence flag.
        readingField?.writeToParcel(parcel, flags)
        // Unlike resource and readingField, status goes through writeParcelable, which records its
        // class so readParcelable can rebuild it with the Tasks class loader.
        parcel.writeParcelable(status, flags)
        parcel.writeInt(if (statusNew == null) 0 else 1)
        statusNew?.let { parcel.writeInt(it) }
        parcel.writeString(statusNewEnum)
        parcel.writeString(lastReading)
        parcel.writeInt(if (sectionId == null) 0 else 1)
        sectionId?.let { parcel.writeLong(it) }
        parcel.writeInt(if (sequence == null) 0 else 1)
        sequence?.let { parcel.writeInt(it) }
        parcel.writeString(remarks)
        // The booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (attachmentRequired) 1 else 0)
        parcel.writeInt(if (remarksRequired) 1 else 0)
        parcel.writeInt(if (inputTime == null) 0 else 1)
        inputTime?.let { parcel.writeLong(it) }
        parcel.writeString(preRequest)
        // readingFieldUnit is non-null with a default of -1, so it is written raw with no flag.
        parcel.writeLong(readingFieldUnit)
        parcel.writeString(description)
        parcel.writeString(consumptionValue)
        parcel.writeInt(if (taskCriticality == null) 0 else 1)
        taskCriticality?.let { parcel.writeInt(it) }
        parcel.writeString(taskCriticalityColor)
        parcel.writeString(taskCriticalityEnum)
        parcel.writeString(taskCriticalityName)
        parcel.writeString(taskCriticalitySeverity)
        parcel.writeInt(if (taskFrequency == null) 0 else 1)
        taskFrequency?.let { parcel.writeInt(it) }
        parcel.writeInt(if (skillSet == null) 0 else 1)
        skillSet?.let { parcel.writeInt(it) }
        parcel.writeString(skillSetEnum)
        parcel.writeString(skillSetName)
        parcel.writeString(taskFrequencyEnum)
        parcel.writeString(taskFrequencyName)
        parcel.writeString(notes)
        // actionsList follows the same null-list rule as options.
        parcel.writeStringList(actionsList)
        parcel.writeInt(if (sfgScheduleId == null) 0 else 1)
        sfgScheduleId?.let { parcel.writeLong(it) }
    }

    /** The task screen marks a task open or closed in place (AppConstants.TaskTypes). */
    fun setStatusNew(type: Int) {
        statusNew = type
        // Keeps the numeric status and its enum string in step. Type 2 gives "CLOSED", and any
        // other value, such as 1 or 0, gives "OPEN".
        statusNewEnum = if (type == 2) "CLOSED" else "OPEN"
    }

    fun setNoOfAttachments(count: Int) {
        // Only the count changes; no other property is touched.
        noOfAttachments = count
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0
    }

    // The companion is named CREATOR because Android looks up a static field of that name to
    // unmarshal a Parcelable.
    companion object CREATOR : Parcelable.Creator<Tasks> {
        override fun createFromParcel(parcel: Parcel): Tasks {
            // Delegates to the private constructor, which must consume the bytes in exactly
            // writeToParcel's order.
            return Tasks(parcel)
        }

        override fun newArray(size: Int): Array<Tasks?> {
            // The platform fills these slots itself, so they start out null.
            return arrayOfNulls(size)
        }
    }
}

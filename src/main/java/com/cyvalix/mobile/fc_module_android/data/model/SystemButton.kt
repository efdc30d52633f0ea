/*
 * SystemButton describes one module button, built from server fields for activity, button,
 * position and rule types, permissions and position, and it can be passed between Android
 * components as a Parcelable. Each nullable number, boolean or enum is written with a leading int
 * flag: 0 means null, and 1 is followed by the value. The private Parcel constructor reads that
 * same sequence back in order. Strings need no flag because writeString itself records null.
 * position defaults to PRIMARY when the caller gives none.
 */
package com.cyvalix.mobile.fc_module_android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_module_android.FcModuleConstants

data class SystemButton (
    val active: Boolean? = null,
    val activityTypeEnum: String? = null,
    val buttonType: Int? = null,
    val buttonTypeEnum: String? = null,
    val identifier: String? = null,
    val moduleId: Long? = null,
    val name: String? = null,
    val permission: String? = null,
    val permissionRequired: Boolean? = null,
    val positionType: Int? = null,
    val positionTypeEnum: String? = null,
    val ruleType: Int? = null,
    val ruleTypeEnum: String? = null,
    var position : FcModuleConstants.SystemButtonPosition? = FcModuleConstants.SystemButtonPosition.PRIMARY,
    override var id: Long,
    var moduleName: String
) : BaseWidgetData(), Parcelable {

    /** What the button does (e.g. its behaviour) and the form it opens; read from the server's JSON, not parcelled. */
    var config: SystemButtonConfig? = null
    /**
     * Like config, formId is declared in the class body, so it is left out of equals, hashCode and
     * toString and comes back null after a Parcel round trip.
     */
    var formId: Long? = null

    /**
     * Every constructor property is compared, id and moduleName included. config and formId are
     * not compared, so two buttons that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemButton) return false
        if (active != other.active) return false
        if (activityTypeEnum != other.activityTypeEnum) return false
        if (buttonType != other.buttonType) return false
        if (buttonTypeEnum != other.buttonTypeEnum) return false
        if (identifier != other.identifier) return false
        if (moduleId != other.moduleId) return false
        if (name != other.name) return false
        if (permission != other.permission) return false
        if (permissionRequired != other.permissionRequired) return false
        if (positionType != other.positionType) return false
        if (positionTypeEnum != other.positionTypeEnum) return false
        if (ruleType != other.ruleType) return false
        if (ruleTypeEnum != other.ruleTypeEnum) return false
        if (position != other.position) return false
        if (id != other.id) return false
        if (moduleName != other.moduleName) return false
        return true
    }

    /**
     * This folds the fields that equals compares, each step multiplying by 31, and counts 0 for
     * every null so that nullable fields never throw.
     */
    override fun hashCode(): Int {
        var result = active?.hashCode() ?: 0
        result = 31 * result + (activityTypeEnum?.hashCode() ?: 0)
        result = 31 * result + (buttonType?.hashCode() ?: 0)
        result = 31 * result + (buttonTypeEnum?.hashCode() ?: 0)
        result = 31 * result + (identifier?.hashCode() ?: 0)
        result = 31 * result + (moduleId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (permission?.hashCode() ?: 0)
        result = 31 * result + (permissionRequired?.hashCode() ?: 0)
        result = 31 * result + (positionType?.hashCode() ?: 0)
        result = 31 * result + (positionTypeEnum?.hashCode() ?: 0)
        result = 31 * result + (ruleType?.hashCode() ?: 0)
        result = 31 * result + (ruleTypeEnum?.hashCode() ?: 0)
        result = 31 * result + (position?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + moduleName.hashCode()
        return result
    }


    /**
     * In each `if (parcel.readInt() == 0) null else parcel.readX()` the first readInt consumes the
     * null flag and the second read takes the value, so these two reads must keep that order.
     * Booleans come back from ints, where non-zero means true. position is rebuilt from its stored
     * name with enumValueOf, which throws if the name is not a constant of SystemButtonPosition.
     * The !! on moduleName holds because that property is non-null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else enumValueOf<FcModuleConstants.SystemButtonPosition>(parcel.readString()!!),
        parcel.readLong(),
        parcel.readString()!!
    )

    /**
     * Example: active = true writes the ints 1 then 1, active = false writes 1 then 0, and active
     * = null writes only 0, so the reader skips the value slot. Each line's position here must
     * match the matching argument in the private constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (active == null) parcel.writeInt(0) else parcel.run { writeInt(1);writeInt(if(active) 1 else 0) }
        parcel.writeString(activityTypeEnum)
        if (buttonType == null) parcel.writeInt(0) else parcel.run { writeInt(1);writeInt(buttonType) }
        parcel.writeString(buttonTypeEnum)
        parcel.writeString(identifier)
        if (moduleId == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeLong(moduleId) }
        parcel.writeString(name)
        parcel.writeString(permission)
        if (permissionRequired == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeInt(if(permissionRequired) 1 else 0)}
        if (positionType == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeInt(positionType)}
        parcel.writeString(positionTypeEnum)
        if (ruleType == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeInt(ruleType)}
        parcel.writeString(ruleTypeEnum)
        // The enum is written by name, which is the string enumValueOf looks up when the parcel is
        // read.
        if (position == null) parcel.writeInt(0) else parcel.run { writeInt(1); writeString(position!!.name) }
        parcel.writeLong(id)
        parcel.writeString(moduleName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "SystemButton(active=$active, activityTypeEnum=$activityTypeEnum, buttonType=$buttonType, buttonTypeEnum=$buttonTypeEnum, identifier=$identifier, moduleId=$moduleId, name=$name, permission=$permission, permissionRequired=$permissionRequired, positionType=$positionType, positionTypeEnum=$positionTypeEnum, ruleType=$ruleType, ruleTypeEnum=$ruleTypeEnum, position=$position, id=$id, moduleName=$moduleName)"
    }

    /**
     * Android looks up this creator through the static CREATOR field. newArray returns an array of
     * nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<SystemButton> {
        override fun createFromParcel(parcel: Parcel): SystemButton {
            return SystemButton(parcel)
        }

        override fun newArray(size: Int): Array<SystemButton?> {
            return arrayOfNulls(size)
        }
    }


}

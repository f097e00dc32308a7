/*
 * Seeds a newly created Room database with default goal types, unit types, units and note types.
 * Room calls onCreate on this callback once, when the database file is first created. Each block
 * builds model objects in a local list through a nested helper, which assigns a fresh generated
 * objectId and sets isDefault. Each object is then written as a raw ContentValues row with
 * replace-on-conflict. Unit types must be inserted before units, because each unit's typeId is the
 * row id that the UnitType insert returned, looked up by type name.
 */
package com.dorsafen.goalswizard.wizard.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.generateObjectId
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.UnitType
import com.dorsafen.goalswizard.wizard.database.models.Unit

/**
 * Being an object, one instance serves as the callback; every list and helper below is local to
 * onCreate, so nothing carries over between calls.
 */
object WizardDBInitCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        // Load predefined goal types
        val goalTypes = mutableListOf<GoalType>()
        // Wraps each goal type with a newly generated objectId and isDefault set to true, then
        // appends it to goalTypes; nothing reaches the database until the loop below.
        fun addType(
            strId: String, name: String,
            note: String, status: String,
            materialIcon: String?, imageId: Int?
        ) {
            goalTypes.add(
                GoalType(
                    strId, name, note,
                    status, null,
                    imageId
                ).apply {
                    // A new id is generated on every database creation, so objectIds differ
                    // between installs, while strId stays the same.
                    objectId = generateObjectId()
                    isDefault = true
                }
            )
        }
        // Every goal type gets its icon from ApplicationUtil.getRes, called with the same three
        // drawable ids each time.
        addType(
            "work-&-career",
            "Work & Career", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "health-&-fitness",
            "Health & Wellness", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "love-&-relationships",
            "Love & Relationships", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "wealth-&-finances",
            "Money & Finances", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "family-&-friends",
            "Family & Friends", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "spiritual-life",
            "Spirituality & Faith", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "contribution",
            "Recreation & Lifestyle", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "personal-development",
            "Personal Growth", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addType(
            "other",
            "Other", "", "",
            null,
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        // Rows are inserted in the order addType was called. CONFLICT_REPLACE replaces a row that
        // clashes on a unique constraint instead of aborting, and the returned row id is discarded
        // here.
        goalTypes.forEach { type ->
            val now = System.currentTimeMillis()
            db.insert(
                "GoalType",
                SQLiteDatabase.CONFLICT_REPLACE,
                ContentValues().apply {
                    put("objectId", type.objectId)
                    put("accountId", type.accountId)
                    put("strId", type.strId)
                    put("name", type.name)
                    put("note", type.note)
                    put("status", type.status)
                    // SQLite has no boolean type, so this value is stored as the integer 1 or 0.
                    put("isDefault", type.isDefault)
                    put("icon", type.icon)
                    put("updatedAt", now)
                    put("createdAt", now)
                }
            )
        }
        // Load predefined unit types and units
        val unitTypes = mutableListOf<UnitType>()
        // The new UnitType is added to unitTypes inside apply, after its id and default flag are
        // set. The returned object is ignored by every call below.
        fun addUnitType(name: String): UnitType {
            return UnitType(name).apply {
                objectId = generateObjectId()
                isDefault = true
                unitTypes.add(this)
            }
        }
        addUnitType("Weight")
        addUnitType("Distance")
        addUnitType("Height")
        addUnitType("Volume")
        addUnitType("Energy")
        addUnitType("Time")
        addUnitType("Currency")
        addUnitType("Other")
        addUnitType("Custom")
        // Gives associate a read-only copy, so the inserts below iterate a fixed list.
        val unitTypesList = unitTypes.toList()
        // Maps each unit type name to the row id returned by its insert. For example, "Weight"
        // maps to whatever row id its row received, and units of weight store that number as
        // typeId. An insert that fails returns -1, which would then become the typeId of that
        // type's units. If a name appeared twice, associate would keep the later row id.
        val unitTypeIds = unitTypesList.associate { unitType ->
            val now = System.currentTimeMillis()
            unitType.name to db.insert(
                "UnitType",
                SQLiteDatabase.CONFLICT_REPLACE,
                ContentValues().apply {
                    put("objectId", unitType.objectId)
                    put("accountId", unitType.accountId)
                    put("name", unitType.name)
                    put("updatedAt", now)
                    put("createdAt", now)
                    put("isDefault", unitType.isDefault)
                }
            )
        }
        val units = mutableListOf<Unit>()
        // Resolves the unit's type by name at build time, so it can only be called after
        // unitTypeIds has been filled.
        fun addUnit(
            name: String,
            typeName: String
        ) {
            units.add(
                Unit(
                    name,
                    unitTypeIds[typeName]!!
                ).apply {
                    objectId = generateObjectId()
                }
            )
        }
        // Types without an entry below, such as "Custom", get no default units; the strings are
        // display names and must match the unit type names exactly.
        addUnit("lbs", "Weight")
        addUnit("kg", "Weight")
        addUnit("miles", "Distance")
        addUnit("km", "Distance")
        addUnit("ft", "Height")
        addUnit("inches", "Height")
        addUnit("cm", "Height")
        addUnit("Cups", "Volume")
        addUnit("fl oz", "Volume")
        addUnit("mL", "Volume")
        addUnit("kcal", "Energy")
        addUnit("kJ", "Energy")
        addUnit("hours", "Time")
        addUnit("min", "Time")
        addUnit("$", "Currency")
        addUnit("£", "Currency")
        addUnit("€", "Currency")
        addUnit("%", "Other")
        addUnit("steps", "Other")
        addUnit("Repetitions", "Other")
        addUnit("Laps", "Other")
        // Each unit row stores the row id of its UnitType in typeId, taken from unitTypeIds while
        // the unit was built.
        units.forEach { unit ->
            val now = System.currentTimeMillis()
            db.insert(
                "Unit",
                SQLiteDatabase.CONFLICT_REPLACE,
                ContentValues().apply {
                    put("objectId", unit.objectId)
                    put("accountId", unit.accountId)
                    put("name", unit.name)
                    put("typeId", unit.typeId)
                    // The flag is written as the literal true here rather than read from the unit
                    // object, unlike the other tables.
                    put("isDefault", true)
                    put("updatedAt", now)
                    put("createdAt", now)
                }
            )
        }
        // Load predefined note types
        val noteTypes = mutableListOf<NoteType>()
        // By default each note type gets a generated id; passing id pins the objectId to a known
        // value instead.
        fun addNoteType(strId: String, name: String, imageId: Int?, id: Long = generateObjectId()) {
            noteTypes.add(
                NoteType(
                    strId, name,
                    imageId
                ).apply {
                    // The explicit this makes the model's objectId the target, not the helper
                    // parameter named id.
                    this.objectId = id
                    isDefault = true
                }
            )
        }
        // Note types are stored in the order they are added: notes, ideas, questions, to-do's,
        // thanks, concerns.
        addNoteType(
            "note", "Notes",
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addNoteType(
            "idea", "Ideas",
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addNoteType(
            "question", "Questions",
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        // The to-do note type gets a fixed object id
        addNoteType(
            "todo's", "To-Do's",
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            ),
            Long.MAX_VALUE
        )
        addNoteType(
            "thank", "Thanks",
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        addNoteType(
            "concern", "Concerns",
            ApplicationUtil.getRes(
                R.drawable.success_ic_launcher_foreground,
                R.drawable.goals_ic_launcher_foreground,
                R.drawable.productivity_ic_launcher_foreground
            )
        )
        // These are the same replace-on-conflict inserts as above. The to-do type's objectId of
        // Long.MAX_VALUE is written as is, so any row already holding that objectId would be
        // replaced.
        noteTypes.forEach { type ->
            val now = System.currentTimeMillis()
            db.insert(
                "NoteType",
                SQLiteDatabase.CONFLICT_REPLACE,
                ContentValues().apply {
                    put("objectId", type.objectId)
                    put("accountId", type.accountId)
                    put("strId", type.strId)
                    put("name", type.name)
                    put("icon", type.icon)
                    put("isDefault", type.isDefault)
                    put("updatedAt", now)
                    put("createdAt", now)
                }
            )
        }
        // Passes control to the base callback only after every seed insert has run.
        super.onCreate(db)
    }
}

/*
 * Maps SDK interfaces to the names of their implementation classes and loads those classes by
 * reflection, so a transliterator exists only if its class is present at runtime. Call exists to
 * check for the class before newBobbleFSTTransliterator creates an instance through newInstance.
 */
package com.quadarix.bobbleime.core

import androidx.annotation.Keep
import com.quadarix.bobbleime.core.transliteration.BobbleTransliterator

@Keep
object DependencyResolver {

    private val IMPLEMENTATION_CLASS_MAP = mapOf<Class<*>, String>(
        BobbleTransliterator::class.java to "com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliteratorImpl"
    )

    @JvmStatic
    fun exists(classType: Class<*>): Boolean {
        return try {
            // An unmapped type gives a null name. forName then throws, and the catch returns
            // false, just as it does for a class that is absent.
            Class.forName(IMPLEMENTATION_CLASS_MAP[classType])
            true
        } catch (e: Exception) {
            false
        }
    }

    fun newBobbleMappingTransliterator(): BobbleTransliterator? {
        return null
    }

    @JvmStatic
    fun newBobbleFSTTransliterator(): BobbleTransliterator? {
        return newInstance(IMPLEMENTATION_CLASS_MAP[BobbleTransliterator::class.java]!!)
    }

    private fun <T> newInstance(type: String, vararg arguments: Any): T? {
        try {
            val clazz = Class.forName(type)
            return if (arguments.isEmpty()) {
                clazz.newInstance() as T
            } else {
                // The constructor is looked up by each argument's runtime class, so it must
                // declare exactly those types. A boxed Int, for example, matches Integer and not
                // int.
                val paramTypes = arguments.map { it::class.java }.toTypedArray()
                val diff = clazz.getConstructor(*paramTypes).newInstance(*arguments) as T
                diff
            }
        } catch (e: Exception) {
            // Any reflection failure is printed and turned into a null result rather than being
            // thrown.
            e.printStackTrace()
            return null
        }

    }
}

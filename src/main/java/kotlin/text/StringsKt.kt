/*
 * Wraps standard-library string and StringBuilder functions, each fixing some arguments such as
 * ignoreCase, a delimiter, a pad character or a missing-delimiter fallback. Several share one
 * library call and differ only in those fixed values, so pick by the fixed argument: c and e both
 * run contains, but only c ignores case.
 */
@file:JvmName("StringsKt")

package kotlin.text

/**
 * Case-insensitive from startIndex: "xABc", "ab", 1 gives true; D is the case-sensitive twin.
 */
fun A(`$this$startsWith`: String, prefix: String, startIndex: Int): Boolean {
   return StringsKt__StringsJVMKt.startsWith(`$this$startsWith`, prefix, startIndex, true)
}

/**
 * True only when the first character is '0'; an empty string gives false.
 */
fun B(`$this$startsWith`: String): Boolean {
   return StringsKt__StringsKt.startsWith(`$this$startsWith`, '0', false)
}

fun C(`$this$startsWith`: String, prefix: String): Boolean {
   return StringsKt__StringsJVMKt.startsWith(`$this$startsWith`, prefix)
}

fun D(`$this$startsWith`: String, prefix: String, startIndex: Int): Boolean {
   return StringsKt__StringsJVMKt.startsWith(`$this$startsWith`, prefix, startIndex, false)
}

/**
 * Gives an empty string when the delimiter is absent, while G then returns the whole input: "key"
 * with "=" gives "" here and "key" in G.
 */
fun E(`$this$substringAfter`: String, delimiter: String): String {
   return StringsKt__StringsKt.substringAfter(`$this$substringAfter`, delimiter, "")
}

fun F(`$this$substringAfter`: String, delimiter: Char): String {
   return StringsKt__StringsKt.substringAfter(`$this$substringAfter`, delimiter)
}

fun G(`$this$substringAfter`: String, delimiter: String): String {
   return StringsKt__StringsKt.substringAfter(`$this$substringAfter`, delimiter)
}

/**
 * Text after the last '.', or the fallback when there is none: "a.b.pdf" gives "pdf".
 */
fun H(`$this$substringAfterLast`: String, missingDelimiterValue: String): String {
   return StringsKt__StringsKt.substringAfterLast(`$this$substringAfterLast`, '.', missingDelimiterValue)
}

fun I(`$this$substringAfterLast`: String, delimiter: Char): String {
   return StringsKt__StringsKt.substringAfterLast(`$this$substringAfterLast`, delimiter)
}

fun J(`$this$substringAfterLast`: String, delimiter: String): String {
   return StringsKt__StringsKt.substringAfterLast(`$this$substringAfterLast`, delimiter)
}

/**
 * K and L return the whole input when the delimiter is missing.
 */
fun K(`$this$substringBefore`: String, delimiter: Char): String {
   return StringsKt__StringsKt.substringBefore(`$this$substringBefore`, delimiter)
}

fun L(`$this$substringBefore`: String, delimiter: String): String {
   return StringsKt__StringsKt.substringBefore(`$this$substringBefore`, delimiter)
}

/**
 * Drops from the last "." onward, or gives "" without a dot: "a.b.c" gives "a.b"; N returns "abc"
 * unchanged where this gives "".
 */
fun M(`$this$substringBeforeLast`: String): String {
   return StringsKt__StringsKt.substringBeforeLast(`$this$substringBeforeLast`, ".", "")
}

fun N(`$this$substringBeforeLast`: String): String {
   return StringsKt__StringsKt.substringBeforeLast(`$this$substringBeforeLast`, ".")
}

fun O(`$this$trimMargin`: String): String {
   return StringsKt__IndentKt.trimMargin(`$this$trimMargin`)
}

fun a(`$this$append`: StringBuilder, vararg value: String) {
   StringsKt__StringBuilderKt.append(`$this$append`, *value)
}

fun b(`$this$clear`: StringBuilder) {
   StringsKt__StringBuilderJVMKt.clear(`$this$clear`)
}

/**
 * Ignores case, so "Hello" contains "ELL".
 */
fun c(`$this$contains`: CharSequence, other: String): Boolean {
   return StringsKt__StringsKt.contains(`$this$contains`, other, true)
}

fun d(`$this$contains`: CharSequence, char: Char): Boolean {
   return StringsKt__StringsKt.contains(`$this$contains`, char)
}

fun e(`$this$contains`: CharSequence, other: CharSequence): Boolean {
   return StringsKt__StringsKt.contains(`$this$contains`, other)
}

/**
 * Removes one trailing character; an empty string stays empty.
 */
fun f(`$this$dropLast`: String): String {
   return StringsKt___StringsKt.dropLast(`$this$dropLast`, 1)
}

/**
 * Matches ".pdf" in any case, so "Report.PDF" gives true.
 */
fun g(`$this$endsWith`: String): Boolean {
   return StringsKt__StringsJVMKt.endsWith(`$this$endsWith`, ".pdf", true)
}

fun h(`$this$endsWith`: CharSequence): Boolean {
   return StringsKt__StringsKt.endsWith(`$this$endsWith`, ';')
}

fun i(`$this$endsWith`: String, suffix: String): Boolean {
   return StringsKt__StringsJVMKt.endsWith(`$this$endsWith`, suffix)
}

/**
 * Case-insensitive; a null other gives false, since the receiver is never null.
 */
fun j(`$this$equals`: String, other: String?): Boolean {
   return StringsKt__StringsJVMKt.equals(`$this$equals`, other, true)
}

// defaultsMask holds default-argument bits; bit 2 means startIndex falls back to its default
fun k(`$this$indexOf`: CharSequence, char: Char, startIndex: Int, defaultsMask: Int): Int {
   // With defaultsMask 2, a startIndex of 5 is ignored and the search starts at 0; with mask 0 it
   // starts at 5.
   return StringsKt__StringsKt.indexOf(`$this$indexOf`, char, if ((defaultsMask and 2) != 0) 0 else startIndex, false)
}

// defaultsMask holds default-argument bits; bit 2 means startIndex falls back to its default
fun l(`$this$indexOf`: CharSequence, string: String, startIndex: Int, defaultsMask: Int): Int {
   return StringsKt__StringsKt.indexOf(`$this$indexOf`, string, if ((defaultsMask and 2) != 0) 0 else startIndex, false)
}

// defaultsMask holds default-argument bits; bit 2 means startIndex falls back to the last index
fun m(`$this$lastIndexOf`: CharSequence, char: Char, startIndex: Int, defaultsMask: Int): Int {
   // With the 2 bit set on "a.b.c", the search starts at index 4 and finds '.' at 3; an empty
   // receiver starts at -1 and gives -1.
   return StringsKt__StringsKt.lastIndexOf(`$this$lastIndexOf`, char, if ((defaultsMask and 2) != 0) `$this$lastIndexOf`.length - 1 else startIndex, false)
}

fun n(`$this$lastIndexOf`: CharSequence, string: String): Int {
   return StringsKt__StringsKt.lastIndexOf(`$this$lastIndexOf`, string)
}

/**
 * Pads with spaces: "ab", 4 gives "ab  "; a shorter length leaves it as is, and a negative one
 * throws IllegalArgumentException.
 */
fun o(`$this$padEnd`: String, length: Int): String {
   return StringsKt__StringsKt.padEnd(`$this$padEnd`, length)
}

/**
 * "7", 3 gives "007".
 */
fun p(`$this$padStart`: String, length: Int): String {
   return StringsKt__StringsKt.padStart(`$this$padStart`, length, '0')
}

/**
 * Case-sensitive; offsets or a length past either string give false rather than throwing.
 */
fun q(`$this$regionMatches`: String, thisOffset: Int, other: String, otherOffset: Int, length: Int): Boolean {
   return StringsKt__StringsJVMKt.regionMatches(`$this$regionMatches`, thisOffset, other, otherOffset, length, false)
}

fun r(`$this$removeSuffix`: String, suffix: String): String {
   return StringsKt__StringsKt.removeSuffix(`$this$removeSuffix`, suffix)
}

/**
 * Strips a double quote from each end only when both ends have one; a lone quote character or a
 * quote at one end only is left unchanged.
 */
fun s(`$this$removeSurrounding`: String): String {
   return StringsKt__StringsKt.removeSurrounding(`$this$removeSurrounding`, "\"")
}

/**
 * A negative count throws IllegalArgumentException; zero gives an empty string.
 */
fun t(`$this$repeat`: String, count: Int): String {
   return StringsKt__StringsJVMKt.repeat(`$this$repeat`, count)
}

fun u(`$this$replace`: String, oldValue: Char, newValue: Char): String {
   return StringsKt__StringsJVMKt.replace(`$this$replace`, oldValue, newValue, false)
}

fun v(`$this$replace`: String, oldValue: String, newValue: String): String {
   return StringsKt__StringsJVMKt.replace(`$this$replace`, oldValue, newValue, false)
}

/**
 * Removes only the first occurrence: "a-b-c" with "-" gives "ab-c".
 */
fun w(`$this$replaceFirst`: String, oldValue: String): String {
   return StringsKt__StringsJVMKt.replaceFirst(`$this$replaceFirst`, oldValue, "")
}

fun x(`$this$split`: CharSequence, vararg delimiters: Char): List<String> {
   return StringsKt__StringsKt.split(`$this$split`, *delimiters)
}

// defaultsMask holds default-argument bits; bit 4 means limit falls back to its default
fun y(`$this$split`: CharSequence, delimiters: Array<String>, limit: Int, defaultsMask: Int): List<String> {
   // Limit 0 means unlimited, so with defaultsMask 4, "a,b,c" splits into three parts whatever
   // limit was passed; with mask 0 and limit 2 it gives "a" and "b,c".
   return StringsKt__StringsKt.split(`$this$split`, *delimiters, ignoreCase = false, limit = if ((defaultsMask and 4) != 0) 0 else limit)
}

/**
 * Case-insensitive counterpart of C.
 */
fun z(`$this$startsWith`: String, prefix: String): Boolean {
   return StringsKt__StringsJVMKt.startsWith(`$this$startsWith`, prefix, true)
}

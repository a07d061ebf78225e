package unnamed;

import javax.security.auth.x500.X500Principal;

/**
 * A Distinguished Name (RFC 2253) parser. Extracts each attribute of a name
 * one by one, converting encoded values (BER, hex encoded etc) to a string as necessary.
 *  DN 解析器 寻找 以 RFC2253 形式的 值
 *  RFC2253 形式的 值 例如：
 *  <KEY>=[#]<VALUE> [+ <KEY>=[#]<VALUE> ]*，关键字可带 OID. 前缀
 */
final class DistinguishedNameParser {
    // Indices into the name string
    // 映射 dn 字符串的 索引位置
    private int pos; // 当前索引位置
    private int beg; // 起始索引位置
    private int end; // 结束索引位置
    private int trimEnd;

    private char[] chars;                   // 当前的 字符数组
    private final String dn;
    private final int dnLength;

    public DistinguishedNameParser(X500Principal principal) {
        this.dn = principal.getName(X500Principal.RFC2253);
        this.dnLength = dn.length();
    }

    /**
     * Reads one attribute type and leaves pos on the first character of its value, past '=' and
     * any spaces. Returns null when only spaces remain. Throws when the type is not followed by
     * '='.
     */
    private String readKeyword() {
        // skip preceding space if any   核对前面是否存在空格
        // 读取关键字
        while ((pos < dnLength) && (chars[pos] == ' ')) {
            pos++;
        }
        // check end of string  检测字符串的结尾
        if (pos == dnLength) {
            return null;
        }
        // find where keyword ends
        // 找到关键字的起始位置
        beg = pos;
        // The first character is always taken into the type, so a type read here is never empty.
        pos++;
        while ((pos < dnLength) && (chars[pos] != '=') && (chars[pos] != ' ')) {
            pos++;
        }
        if (pos >= dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        // get the keyword 获取关键字 keyword
        end = pos;
        // skip spaces between keyword and '=' 跳过中间的空格
        if (chars[pos] == ' ') {
            while ((pos < dnLength) && (chars[pos] != '=') && (chars[pos] == ' ')) {
                pos++;
            }
            if ((chars[pos] != '=') || pos == dnLength) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }
        // skip '=' char
        pos++;
        // skip spaces between '=' and value 跳过 = 和 values 之间的空格
        while ((pos < dnLength) && (chars[pos] == ' ')) {
            pos++;
        }
        // in case of oid attribute type 关键字带有 oid开头的为oid属性
        if ((end - beg > 4) && (chars[beg + 3] == '.')
            && (chars[beg] == 'O' || chars[beg] == 'o')
            && (chars[beg+1] == 'I' || chars[beg+1] == 'i')
            && (chars[beg+2] == 'D' || chars[beg+2] == 'd')) {
            beg += 4;
        }
        return new String(chars, beg, end - beg);
    }

    /**
     * Reads a value between double quotes, starting with pos on the opening quote. Unescaped
     * characters are copied back into chars from beg; end never passes pos, so a write never
     * overtakes input not yet read. Spaces after the closing quote are skipped.
     */
    private String readQuotedValue() {
        // skip quotation mark 跳过引号
        pos++;
        beg = pos;
        end = beg;
        while (true) {
            // 结尾
            if (pos == dnLength) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
            // 断点已经到达
            if (chars[pos] == '"') {
                break;
            }
            // 转义符
            if (chars[pos] == '\\') {
                // readEscapedChar leaves pos on the last input character of the escape, so the
                // pos++ below steps past it.
                chars[end] = readEscapedChar();
            } else {
                chars[end] = chars[pos];
            }
            pos++;
            end++;
        }
        // skip quotation mark
        pos++;
        // 结尾不为 ” ， 返回去除空格之后的值
        // skip trailing space chars before comma or semicolon.
        while ((pos < dnLength) && (chars[pos] == ' ')) {
            pos++;
        }
        return new String(chars, beg, end - beg);
    }

    /**
     * Reads a '#' value and returns it as written, '#' included, with 'A'-'F' lowered in place.
     * The length counts the '#' and must be odd and at least 5, so the digits come in whole pairs:
     * '#0401' passes and gives 2 bytes.
     */
    private String readHexValue() {
        // encoded BER (DER) value (ex.: #CE0F47A1) encoded as hex string  编码BER(DER) 的值 十六进制编码字符串
        if (pos + 4 >= dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        beg = pos;
        pos++;
        // 遍历整个字符串，以 + 或者 , 或者 ; 作为断点， 举例 #66791d 74c78c12
        while (true) {
            // check for end of attribute
            if ((pos == dnLength) || (chars[pos] == '+') || (chars[pos] == ',')
                    || (chars[pos] == ';')) {
                end = pos;
                break;
            }
            if (chars[pos] == ' ') {
                end = pos;
                pos++;
                // skip trailing space chars before comma, semicolon,
                // or plus sign. 跳过空格
                while ((pos < dnLength) && (chars[pos] == ' ')) {
                    pos++;
                }
                break;
            }
            // 大写转小写
            if ((chars[pos] >= 'A') && (chars[pos] <= 'F')) {
                // In ASCII, adding 32 turns 'A'-'F' into 'a'-'f'.
                chars[pos] += 32; // to low case
            }
            pos++;
        }
        // 当前字符长度大于 4 并且变成可以形成 二进制 的形式
        int hexLen = end - beg;
        // verify length
        if ((hexLen < 5) || ((hexLen & 1) == 0)) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        // 将 十六进制字符串 变成 数组
        byte[] encoded = new byte[hexLen / 2];
        // Each pair after '#' goes through readHexByte, which throws on a non-hex digit.
        for (int i = 0, p = beg + 1; i < encoded.length; p += 2) {
            encoded[i] = (byte) readHexByte(p);
            i++;
        }

        return new String(chars, beg, hexLen);
    }

    /**
     * Reads an unquoted value up to '+', ',', ';' or the end of the name, unescaping in place as
     * readQuotedValue does. Inner spaces are kept, but a run of spaces just before a separator or
     * the end is dropped, so 'a b  ,' yields 'a b'.
     */
    private String readPlainValue() {
        beg = pos;
        end = beg;
        while (true) {
            // Check for end of string
            if (pos == dnLength) {
                return new String(chars, beg, end - beg);
            }
            switch (chars[pos]) {
                // 字符串的断点
                case '+':
                case ',':
                case ';':
                    return new String(chars, beg, end - beg);
                // 转义符
                case '\\':
                    chars[end++] = readEscapedChar();
                    pos++;
                    break;
                case ' ':
                    // Get position of last whitespace character
                    trimEnd = end;
                    pos++;
                    chars[end++] = ' ';
                    // skip trailing space chars before comma, semicolon,
                    // or plus sign
                    while ((pos < dnLength) && (chars[pos] == ' ')) {
                        chars[end++] = ' ';
                        pos++;
                    }
                    if (pos == dnLength || chars[pos] == ',' ||
                        chars[pos] == '+' || chars[pos] == ';') {
                        // Back to last whitespace character
                        return new String(chars, beg, trimEnd - beg);
                    }
                    break;
                default:
                    chars[end++] = chars[pos];
                    pos++;
                    break;
            }
        }
    }

    // 读取转义符后面的字符
    private char readEscapedChar() {
        pos ++; // skip '\' char
        if (pos == dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        // 只保留这些特殊字符 例如 (_ #  + % , " \ <>; )，其余按十六进制 UTF-8 解析
        switch (chars[pos]) {
            case '"':
            case '\\':
            case ',':
            case '=':
            case '+':
            case '<':
            case '>':
            case ';':
            case '*':
            case '%':
            case '_':
            case '#':
            case ' ':
                return chars[pos];
            default:
                return readUtf8Escape();
        }
    }

    // 解析十六进制转义的 UTF-8 字符
    private char readUtf8Escape() {
        int v1 = readHexByte(pos);
        pos ++;
        if (v1 < 128) {
            return (char) v1;
        }
        if (v1 >= 192 && v1 <= 247) {  // [192, 247]
            // [192, 223]： 2个字节 [224, 239]: 3个字节，[240, 247]: 4个字节
            int count, v;
            if (v1 <= 223)  {
                count = 1;
                v = v1 & 0x1F;
            } else if (v1 <= 239) {
                count = 2;
                v = v1 & 0x0F;
            } else {
                count = 3;
                v = v1 & 0x07;
            }
            for (int i = 0; i < count; i++) {
                // Each step skips the second digit of the previous byte, then the '\', then reads
                // a byte. pos ends on the second digit of the last byte read.
                pos ++;
                if (pos == dnLength || chars[pos] != '\\') {
                    return '?';
                }
                pos ++;
                int v2 = readHexByte(pos);
                pos ++;
                if ((v2 & 0xC0) != 0x80) {
                    return '?';
                }
                v = (v << 6) + (v2 & 0x3F);
            }
            return (char) v;
        }
        return '?';
    }

    /**
     * Reads the two hex digits at p and p+1, in either case, as 0-255. Throws if either digit is
     * missing or not hex. 'e9' gives (14 << 4) + 9 = 233.
     */
    private int readHexByte(int p) {
        if (p + 1 >= dnLength) {
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        int b1;
        if (chars[p] >= '0' && chars[p] <= '9') {
            b1 = chars[p] - '0';
        } else if (chars[p] >= 'a' && chars[p] <= 'f') {
            b1 = chars[p] - 'a' + 10;
        } else if (chars[p] >= 'A' && chars[p] <= 'F') {
            b1 = chars[p] - 'A' + 10;
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        int b2;
        if (chars[p + 1] >= '0' && chars[p + 1] <= '9') {
            b2 = chars[p + 1] - '0';
        } else if (chars[p + 1] >= 'a' && chars[p + 1] <= 'f') {
            b2 = chars[p + 1] - 'a' + 10;
        } else if (chars[p + 1] >= 'A' && chars[p + 1] <= 'F') {
            b2 = chars[p + 1] - 'A' + 10;
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        return (b1 << 4) + b2;
    }

    /**
     * Finds the first occurrence of an attribute with a given name, and
     * returns its associated value.
     * @param attributeName keyword to look for   查询的关键字
     * @return the value associated with the first occurrence of the
     *         specified attribute or {@code null} if not found
     */
    public String findValue(String attributeName) {

        // Every call starts over from the beginning of dn with a fresh char copy. This is needed
        // because reading a value overwrites chars in place.
        String attType = null;
        // 初始化信息
        pos = 0;  // 开始位置
        beg = 0;
        end = 0;
        trimEnd = 0;

        chars = dn.toCharArray();   // 将字符转化为 数组

        // 赋值断点 move forward avoiding whitespaces
        attType = readKeyword();
        if (attType == null) { // no more attributes in this name
            return null;
        }

        String attValue;
        while (true) {
            attValue = "";
            if (pos == dnLength) { // no more chars in DN
                // A type with nothing after '=' at the very end of the name returns null, even
                // when the type matches.
                return null;
            }
            // The first character of the value selects its form: quoted, hex, empty or plain.
            switch (chars[pos]) {
                case '"':
                    attValue = readQuotedValue();
                    break;
                case '#':
                    attValue = readHexValue();
                    break;
                case '+':
                case ',':
                case ';':
                    // empty attribute value
                    break;
                default:
                    attValue = readPlainValue();
                    break;
            }

            // Types are compared ignoring case. The first match in string order wins.
            if (attributeName.equalsIgnoreCase(attType)) {
                return attValue;
            }
            if (pos >= dnLength) {
                return null;
            }
            // ',' and ';' separate RDNs and '+' joins attributes within one, and all three simply
            // continue the scan. Any other character after a value is malformed.
            if ((chars[pos] == ',') || (chars[pos] == ';')) {
            } else if (chars[pos] != '+') {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
            pos ++;
            attType = readKeyword();
            // A separator must be followed by another attribute, so a trailing ',' is malformed.
            if (attType == null) {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
        }
    }
}

package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * Certificate hostname validation.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {


    /**
     * Shared instance that holds no state. The constructor is private.
     */
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    /**
     * DNS Name type
     */
    private static final int DNS_NAME_TYPE = 2;

    /**
     * GeneralName tag for iPAddress, as 2 is for dNSName, in the lists returned by
     * getSubjectAlternativeNames.
     */
    private static final int IP_ADDRESS_TYPE = 7;

    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(
            "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private CertificateHostnameVerifier() {}

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            // Only the first certificate of the peer chain is checked. An SSLException, including
            // an unverified peer, yields false.
            X509Certificate x509 = (X509Certificate) certs[0];
            return verifyCertificate(host, x509);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verifyCertificate(String host, X509Certificate certificate) {
        return isIpAddress(host)
                ? matchIpAddress(host, certificate)
                : matchDnsName(host, certificate);
    }

    static boolean isIpAddress(String input) {
        return IP_ADDRESS_PATTERN.matcher(input).matches();
    }

    /**
     * Returns {@code true} iff {@code host} matches an IP address given in
     * {@code certificate}.
     */
    private boolean matchIpAddress(String host, X509Certificate certificate) {
        List<String> altNames = getAltNamesOfType(certificate, IP_ADDRESS_TYPE);
        for (int i = 0, size = altNames.size(); i < size; i++) {
            // Addresses are compared as text ignoring case, so two spellings of the same IPv6
            // address do not match.
            if (host.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {@code true} iff {@code host} matches a DNS name, or the common
     * name when there is none, given in {@code certificate}.
     */
    private boolean matchDnsName(String host, X509Certificate certificate) {
        // matchDomainName expects a lower-case host.
        host = host.toLowerCase(Locale.US);
        boolean hasDns = false;
        List<String> altNames = getAltNamesOfType(certificate, DNS_NAME_TYPE);
        for (int i = 0, size = altNames.size(); i < size; i++) {
            hasDns = true;
            if (matchDomainName(host, altNames.get(i))) {
                return true;
            }
        }
        // 证书中没有 dns 名称时使用 cn
        if (!hasDns) {
            X500Principal principal = certificate.getSubjectX500Principal();
            String dn = new DistinguishedNameParser(principal).findValue("cn");
            if (dn != null) {
                return matchDomainName(host, dn);
            }
        }
        return false;
    }

    /**
     * IP entries come first, then DNS names.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> allSubjectAltNames = new ArrayList<String>();
        List<String> ip = getAltNamesOfType(certificate, IP_ADDRESS_TYPE);
        List<String> dns = getAltNamesOfType(certificate, DNS_NAME_TYPE);
        allSubjectAltNames.addAll(ip);
        allSubjectAltNames.addAll(dns);
        return allSubjectAltNames;
    }

    /**
     * Returns a list of Subject Alternative Names of the specified type
     * from {@code certificate}.
     */
    private static List<String> getAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<String>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                // [0] type [1] name
                List<?> entry = (List<?>) subjectAltName;
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) {
                    continue;
                }
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns {@code true} iff {@code hostName} matches the domain name
     * {@code pattern}.
     *
     * @param hostName lower-case host name.
     * @param pattern domain name pattern from certificate. May be a wildcard pattern such as
     *                {@code *.android.com}.
     */
    private boolean matchDomainName(String hostName, String pattern) {
        if (hostName == null || hostName.length() == 0 || hostName.startsWith(".")
                || hostName.endsWith("..")) {
            // no host, leading, or trailing dots
            return false;
        }
        if (pattern == null || pattern.length() == 0 || pattern.startsWith(".")
                || pattern.endsWith("..")) {
            // no pattern, leading, or trailing dots
            return false;
        }

        // 如果 host 不是 以 . 结尾
        // ensure both provided domain names are absolute
        if (!hostName.endsWith(".")) {
            hostName += '.';
        }

        if (!pattern.endsWith(".")) {
            pattern += '.';
        }
        // 转化为小写
        // ensure both domain names are in same case
        pattern = pattern.toLowerCase(Locale.US);

        // hostName only needs to be in lower case if pattern is not exact
        if (!pattern.contains("*")) {
            // no wildcard; just compare
            return hostName.equals(pattern);
        }

        // Only a single '*', as the leading '*.' of the pattern, is accepted.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
            // 不合法的方式
            // 不以 *. 开头、 或含有多个 * 字符 Unsupported wildcard. Cannot match
            return false;
        }

        if (hostName.length() < pattern.length()) {
            return false;
        }

        // A pattern of just '*' would otherwise match any name.
        if ("*.".equals(pattern)) {
            return false;
        }

        String suffix = pattern.substring(1);
        if (!hostName.endsWith(suffix)) {
            // hostName 的后缀不是 pattern 从 * 之后的字符串
            return false;
        }

        // Wildcard cannot match multiple subdomains. Fail.
        int suffixStartIndexInHostName = hostName.length() - suffix.length();
        // The index points at the dot that starts the suffix. Any dot before it means the '*'
        // would cover more than one label.
        if (suffixStartIndexInHostName > 0 &&
                hostName.lastIndexOf('.', suffixStartIndexInHostName - 1) != -1) {
            return false;
        }

        return true;
    }
}

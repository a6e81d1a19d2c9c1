/*
 * Reads entry.xml from either the app assets or a file path, passes the bytes through
 * SecurityUtil.decode, and pull-parses the resulting XML. The parse yields a version, a minimum
 * free space in MB, a command-to-entry map, and an ordered map of entries, each naming a class and
 * a jar. Each parse call with a non-empty name replaces both maps, so one instance can be reused
 * for successive files, and the getters report the last parse. version is reassigned only when a
 * project element is seen, and minSpace only when that element carries minspace.
 */
package cn.uc.gamesdk.dexloader;

import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.iface.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: JarEntryParser 
 * @Description: 资源配置文件entry.xml解析
 */
public class JarEntryParser {
    /**
     * Selects the input for readContent: SOURCE_ASSET opens an asset, and any other value is
     * treated as a file path.
     */
    public static final int    SOURCE_FILE      = 2;
    public static final int    SOURCE_ASSET     = 1;
    private static final String TAG             = "JarEntryParser";

    private static final String TAG_PROJECT     = "project";
    private static final String ATTR_VERSION    = "ve";
    private static final String ATTR_MIN_SPACE  = "minspace";

    private static final String TAG_JAR_API     = "jarApi";                   // api标识
    private static final String ATTR_NAME       = "name";                    // api标识
                                                                               // 属性名
    private static final String TAG_ENTRY       = "entry";                   // entry
                                                                               // 标识
    private static final String TAG_ENTRY_ITEM  = "entry";                   // entry
                                                                               // 标识

    private static final String ATTR_ENTRY_NAME = "name";                    // entry
                                                                              // 属性
                                                                              // 名
    private static final String ATTR_ENTRY_CLASS= "entryclass";              // class名
    private static final String ATTR_ENTRY_JAR  = "entryjar";                // jar包名

    private String             version;
    /**
     * Kept when the project element has no minspace attribute; the default matches the one in
     * DexLoader.
     */
    private int                minSpace         = 2;                                                 // 最小存储空间
                                                                                                      // jar释放保存，mb
    private HashMap<Commands, String> commandToEntry;
    /**
     * Insertion order follows the document, and DexLoader chains its class loaders in that order.
     */
    private LinkedHashMap<String, JarEntry> entries;

    /**
     * 读取指定数据源中指定编码格式的String数据
     *
     */
    private String readContent(int source, String fileName) throws IOException {
        // Reads the whole stream and decodes it. Both kinds of I/O failure are rethrown as new
        // IOExceptions with fixed messages, without the original cause.
        String content = null;
        try {
            InputStream is = null;
            if (SOURCE_ASSET == source) {
                is = AssetsProvider.openAsset(fileName);
            } else {
                is = new FileInputStream(new File(fileName));
            }
            content = SecurityUtil.decode(IoUtil.readFully(is));
        } catch (FileNotFoundException e) {
            throw new IOException("找不到XML文件或文件不可读");
        } catch (IOException e) {
            throw new IOException("entry.xml读取错误");
        }
        return content;
    }

    /** 获得最小存储空间配置. */
    public int getMinSpace() {
        return minSpace;
    }

    /**
     * 解析配置文件
     * 
     */
    public void parse(int source, String fileName) throws IOException, XmlPullParserException {
        // An empty name returns before the maps are reset, so the results of the previous parse
        // remain visible.
        if(StringUtil.isEmpty(fileName))
            return;
        commandToEntry = new HashMap<Commands, String>();
        entries = new LinkedHashMap<String, JarEntry>();

        String content = readContent(source, fileName);

        // The maps are already reset at this point, so a null decode result leaves the getters
        // returning empty maps.
        if(content == null)
            return;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(content));
            int eventType = -1;
            // Only START_TAG events are handled; text, end tags and other elements are ignored
            // until END_DOCUMENT.
            while (XmlPullParser.END_DOCUMENT != eventType) {
                eventType = parser.next();
                if (XmlPullParser.START_TAG == eventType) {
                    String eventName = parser.getName();
                    if (TAG_PROJECT.equals(eventName)) {
                        String ve = parser.getAttributeValue(null, ATTR_VERSION);
                        String mins = parser.getAttributeValue(null, ATTR_MIN_SPACE);
                        if (mins != null) {
                            // A non-numeric minspace throws NumberFormatException, which is
                            // unchecked and not wrapped by the catches below.
                            minSpace = Integer.parseInt(mins);
                        }
                        version = ve;
                    } else if (TAG_JAR_API.equals(eventName)) {
                        String name = parser.getAttributeValue(null, ATTR_NAME);
                        // The jarApi element carries its target entry name in an attribute also
                        // called "entry".
                        String entry = parser.getAttributeValue(null, TAG_ENTRY);
                        // An unknown command name aborts the parse; the catch below rethrows it
                        // with the generic parse message.
                        if (Commands.getCommand(name) == null)
                            throw new XmlPullParserException("找不到配置文件定义的接口,配置文件错误");
                        commandToEntry.put(Commands.getCommand(name), entry);
                    } else if (TAG_ENTRY_ITEM.equals(eventName)) {
                        JarEntry entry = new JarEntry();
                        String name = parser.getAttributeValue(null, ATTR_ENTRY_NAME);
                        String kls = parser.getAttributeValue(null, ATTR_ENTRY_CLASS);
                        String jar = parser.getAttributeValue(null, ATTR_ENTRY_JAR);
                        entry.entryClass = kls;
                        entry.entryJar = jar;
                        // A repeated entry name replaces the earlier value but keeps the earlier
                        // position in the order.
                        entries.put(name, entry);
                    }
                }
            }

        } catch (IOException e) {
            // Rethrows with a fixed message and drops the original exception.
            throw new IOException("读取Jar配置文件出错");
        } catch (XmlPullParserException e) {
            throw new XmlPullParserException("解析Jar配置文件出错");
        }
    }

    public HashMap<Commands, String> getCommandMap() {
        return commandToEntry;
    }

    public LinkedHashMap<String, JarEntry> getEntries() {
        return entries;
    }

    /** 版本号 */
    public String getVersion() {
        return version;
    }

    /**
     * An inner class, so each instance holds a reference to the parser that created it; its two
     * fields are filled directly during parsing.
     */
    public class JarEntry {
        public String entryClass;
        public String entryJar;
    }
}

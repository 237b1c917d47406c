/*
 * Drives GeneralDBAccess directly against the databases of the running program: bean insert,
 * select, partial and whole update and delete; map, bean and list queries with paging and named
 * parameters; and one access object per database name. Each test takes an instance from
 * GeneralDBAccessUtil, works inside its transaction and closes it in finally. Rows are tagged with
 * a nanoTime prefix, so counts ignore other data.
 */
package space.core.db.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import apps.pojo.Article;
import space.WebTest;
import space.core.db.bean.base.PageBean;
import space.core.db.util.GeneralDBAccessUtil;

/**
 * The DB layer on MariaDB, with the pools the started program configured from its JDBC properties folder.
 */
public class GeneralDBAccessTest extends WebTest {

	/**
	 * Fills the fields an article insert needs with fixed values and leaves articleid unset, so
	 * the insert must supply it.
	 */
	static Article article(String title) {
		Article a = new Article();
		a.setNavigationid(2L);
		a.setTitle(title);
		a.setContent("c");
		a.setDcode(61L);
		return a;
	}

	static long count(GeneralDBAccess gdba, String tag) throws Exception {
		// Counts the articles whose title starts with tag; the count is read through toString, so
		// the numeric type the driver returns doesn't matter.
		SqlCommandImpl cmd = new SqlCommandImpl("select count(*) as n from article where title like :t");
		cmd.setString("t", tag + "%");
		return Long.parseLong(gdba.selectAsMap(cmd).get("n").toString());
	}

	@Test
	public void beanCrud() throws Exception {
		// The program is started first so that the pools named by the database names exist.
		port();
		String tag = "gdba" + System.nanoTime();
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
		try {
			Article a = article(tag);
			gdba.insertByBean(a);
			// insertByBean writes the generated id back into the bean and reloads createTime from
			// the column default.
			assertNotNull(a.getArticleid());
			assertNotNull(a.getCreateTime(), "reloaded with the column default");

			Article b = new Article();
			b.setArticleid(a.getArticleid());
			gdba.selectById(b);
			assertEquals(tag, b.getTitle());

			b.setTitle(tag + "-1");
			b.setContent("not written");
			// Only title is written, so the changed content is ignored and "c" is read back below;
			// one row is affected.
			assertEquals(1, gdba.updateById(b, Set.of("title")));
			Article c = new Article();
			c.setArticleid(a.getArticleid());
			gdba.selectById(c);
			assertEquals(tag + "-1", c.getTitle());
			assertEquals("c", c.getContent());

			c.setContent("whole");
			// The whole-bean update and the delete each touch one row, and the count of 0 is seen
			// on the same connection before the commit.
			assertEquals(1, gdba.updateById(c));
			assertEquals(1, gdba.deleteById(c));
			assertEquals(0, count(gdba, tag));
			gdba.commit();
		} finally {
			gdba.close();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void queriesPagingAndNamedParameters() throws Exception {
		port();
		String tag = "page" + System.nanoTime();
		GeneralDBAccess gdba = GeneralDBAccessUtil.getInstance("apps");
		try {
			for (int i = 1; i <= 3; i++) {
				gdba.insertByBean(article(tag + "-" + i));
			}
			SqlCommandImpl cmd = new SqlCommandImpl("select articleid, title as TITLE from article where title like :t order by articleid");
			cmd.setString("t", tag + "%");
			PageBean page = new PageBean();
			// Page 2 at 2 rows per page over 3 matching rows: rowCount is 3 and the page holds
			// only the third row.
			page.setRowCountPerPage(2);
			page.setCurrentPageNo(2);
			List<Map<String, Object>> rows = gdba.selectAsMapList(cmd, page);
			assertEquals(3, page.getRowCount());
			assertEquals(1, rows.size());
			// The column alias TITLE comes back under the key "title".
			assertEquals(tag + "-3", rows.get(0).get("title"), "labels are lower-cased");

			SqlCommandImpl one = new SqlCommandImpl("select * from article where title = :t");
			one.setString("t", tag + "-2");
			assertEquals(tag + "-2", gdba.selectAsBean(one, Article.class).getTitle());
			List<Article> all = gdba.selectAsList(cmd, Article.class);
			assertEquals(3, all.size());
			SqlCommandImpl twice = new SqlCommandImpl("select count(*) as n from article where title like :t and title like :t");
			twice.setString("t", tag + "%");
			// Both markers get the value, so both like conditions match and the count stays 3.
			assertEquals("3", gdba.selectAsMap(twice).get("n").toString(), "a name used twice binds both markers");

			// a :name inside a quoted literal stays literal, also in a literal that ends the statement
			SqlCommandImpl lit = new SqlCommandImpl("select :t as p, 'it''s :t' as l, ':t' as m from dual where ':t' = ':t'");
			lit.setString("t", "v");
			Map<String, Object> m = gdba.selectAsMap(lit);
			assertEquals("v", m.get("p"));
			assertEquals("it's :t", m.get("l"));
			assertEquals(":t", m.get("m"));
			// Rollback undoes the three inserts, so no tagged rows remain.
			gdba.rollback();
			assertEquals(0, count(gdba, tag));
		} finally {
			gdba.close();
		}
	}

	@Test
	public void aPoolPerDatabaseName() throws Exception {
		port();
		GeneralDBAccess base = GeneralDBAccessUtil.getInstance("base");
		try {
			assertEquals("base", base.getDataBaseName());
		} finally {
			base.close();
		}
		// An unknown database name throws, with the name in the message.
		Exception e = assertThrows(Exception.class, () -> GeneralDBAccessUtil.getInstance("nosuchdb"));
		assertTrue(String.valueOf(e.getMessage()).contains("数据库对象不存在：nosuchdb"), e.toString());
	}
}

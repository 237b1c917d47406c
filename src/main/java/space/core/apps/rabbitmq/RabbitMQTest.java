package space.core.apps.rabbitmq;

import apps.pojo.DataStatusCode;

import space.core.common.utils.GsonUtil;

/**
 * Sample handler built on MQBaseTransaction. test1 and test2 print the message type and the
 * message as JSON. Each then loads a DataStatusCode by a fixed dcode through the default "apps"
 * connection and prints it. That connection is opened on the first getGdbaInstance call and stays
 * cached until close runs.
 */
public class RabbitMQTest extends MQBaseTransaction {

    public void test1() throws Exception {
        //执行一个mq消息成功后数据库操作
        System.out.println("RabbitMQTest.test1()");
        System.out.println(getMsgType());
        System.out.println(GsonUtil.toJson(getMsg()));

        DataStatusCode dsc = new DataStatusCode();
        // dcode is the only field set before selectById, and the printed object shows what the
        // lookup returned.
        dsc.setDcode(11l);

        getGdbaInstance().selectById(dsc);

        System.out.println(dsc);
    }

    public void test2() throws Exception {
        //执行一个mq消息成功后数据库操作
        System.out.println("RabbitMQTest.test2()");
        System.out.println(getMsgType());
        System.out.println(GsonUtil.toJson(getMsg()));

        DataStatusCode dsc = new DataStatusCode();
        dsc.setDcode(21l);

        getGdbaInstance().selectById(dsc);

        System.out.println(dsc);
    }
}
